package unix.any.wwep;

import com.ibm.jac.LocalizedException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Builds, from the output of the mount command, a map from file-system type to the list of mount
 * points of remote file systems. isRemoteSysObject() then tests paths against those mount points.
 * The map starts empty and is never cleared, so calling initMount() again appends duplicates.
 */
public class MountedFS extends CrontabV2
{
  private static final String CMD_MOUNT="mount";
  // this is general keyword
  private static final String KW_TYPE="type";
  private static final String KW_ON="on";
  private static final String KW_MNT=":/";

  // positions in mount line separated by spaces; AIX
  private static final int ID_AIX_NODE=0;
  private static final int ID_AIX_MNT=1;
  private static final int ID_AIX_MNT_O=2;
  private static final int ID_AIX_VFS=3;

  // positions in mount line separated by spaces; Sun-OS
  private static final int ID_SUN_MNT=2;
  private static final int ID_SUN_MNT_O=0;
  private static final int ID_SUN_MNT_OPT=3;
  // This keyword is for analyses of string
  private static final String SUN_KW_REMOTE="remote/";
  // THis is value on a keyword
  private static final String SUN_TYPE_FS="remote";

  private static final int ID_HPUX_MNT_O=0;
  private static final int ID_HPUX_MNT=2;
  private static final int ID_HPUX_MNT_OPT=3;
  // This keyword is for analyses of string
  private static final String HPUX_KW_REMOTE=":/";
  // THis is value on a keyword
  private static final String HPUX_TYPE_FS="remote";

  // Here k is FS type and value is list of mounted-over
  private HashMap mapFS=new HashMap();

  /**
   * The method for initialisation of MOUNT facility
   */
  public void initMount()
       throws LocalizedException
  {
    // The parser is chosen by the os.name property. An unrecognised OS leaves the map empty, so
    // isRemoteSysObject() answers false for every path.
    logDebug("MOUNT-FS::init::start");
    // get OS name and run mount command
    String keyOsName=System.getProperty("os.name");
    // for Linux and Suse Linux
    if (keyOsName.equalsIgnoreCase("Linux")==true)
    {
    	Iterator iterCmd=runShCommand(CMD_MOUNT);
    	String strCmd="";
    	while (iterCmd.hasNext())
    	{
    		strCmd=iterCmd.next().toString().trim();
    		if(strCmd.startsWith("#")) {
                continue;
            }
            // Text after a "#" is cut off; lines starting with "#" were already skipped above.
            if(strCmd.indexOf("#")>-1) {
                strCmd = strCmd.substring(0, strCmd.indexOf("#"));
            }
    		
    		logDebug("MOUNT-FS::initMount()::string::"+strCmd);
    		// check who mounted
    		if (strCmd.indexOf("/")!=-1) {
                initMapLinux(strCmd);
            }
    	}
    }
    else if(keyOsName.equalsIgnoreCase("AIX")==true) {

        Iterator iterCmd=runShCommand(CMD_MOUNT);
        String strCmd="";
        while (iterCmd.hasNext())
        {
            strCmd=iterCmd.next().toString().trim();
            if(strCmd.startsWith("#")) {
                continue;
            }
            if(strCmd.indexOf("#")>-1) {
                strCmd = strCmd.substring(0, strCmd.indexOf("#"));
            }
            logDebug("MOUNT-FS::initMount()::string::"+strCmd);
          // check who mounted
            if (strCmd.indexOf("/")!=-1) {
                initMapAix(strCmd);
            }
        }
  }
  
  else if(keyOsName.equalsIgnoreCase("SunOS")==true) {

        Iterator iterCmd=runShCommand(CMD_MOUNT);
        String strCmd="";
        while (iterCmd.hasNext())
        {
            strCmd=iterCmd.next().toString().trim();
            if(strCmd.startsWith("#")) {
                continue;
            }
            if(strCmd.indexOf("#")>-1) {
                strCmd = strCmd.substring(0, strCmd.indexOf("#"));
            }
            logDebug("MOUNT-FS::initMount()::string::"+strCmd);
          // check who mounted
            if (strCmd.indexOf("/")!=-1 && strCmd.indexOf(SUN_KW_REMOTE)!=-1 ){
                initMapSunOS(strCmd);
            }
        }
  }

  else if(keyOsName.equalsIgnoreCase("HP-UX")==true) {

        Iterator iterCmd=runShCommand(CMD_MOUNT);
        String strCmd="";
        while (iterCmd.hasNext())
        {
            strCmd=iterCmd.next().toString().trim();
            if(strCmd.startsWith("#")) {
                continue;
            }
            if(strCmd.indexOf("#")>-1) {
                strCmd = strCmd.substring(0, strCmd.indexOf("#"));
            }
            logDebug("MOUNT-FS::initMount()::string::"+strCmd);
          // check who mounted
            if (strCmd.indexOf("/")!=-1 && strCmd.indexOf(HPUX_KW_REMOTE)!=-1 ){
                initMapHPUX(strCmd);
            }
        }
  }
  else
  {
      logDebug("MOUNT-FS::initMount()::OS_NAME has not been recognized.");
  }

    logDebug("MOUNT-FS::init::finish");
  }
  /**
   * Init the HashMap of objects
   *
   * @param strCmd
   */
  private void initMapLinux(String strCmd)
  {
  	// we need 3 values and will put then into the map
      String strMNT=null;
      String strMNT_O=null;
      String strMNT_OPT=null;
      StringBuffer sbBuff=new StringBuffer();
      // let start it
      boolean keyM=true;
      boolean keyMO=false;
      boolean keyOPT=false;
      StringTokenizer stString=new StringTokenizer(strCmd);
      while (stString.hasMoreTokens())
      {
          String nextToken=stString.nextToken().trim();
          if (nextToken.equalsIgnoreCase(KW_ON) && keyM)
          {
              keyM=false;
              strMNT=sbBuff.toString().trim();
              // check is this a remote file system
              if (strMNT.indexOf(KW_MNT)!=-1 ) {
                  keyMO=true;
              }
              sbBuff=new StringBuffer();
              continue;
          }
          else if (keyM)
          {
              sbBuff.append(nextToken);
              sbBuff.append(" ");
              continue;
          }
          if (nextToken.equalsIgnoreCase(KW_TYPE) && keyMO)
          {
              keyMO=false;
              keyOPT=true;
              strMNT_O=sbBuff.toString().trim();
              sbBuff=new StringBuffer();
              continue;
          }
          else if (keyMO)
          {
              sbBuff.append(nextToken);
              sbBuff.append(" ");
              continue;
          }
          if (keyOPT)
          {
              strMNT_OPT=nextToken;
              keyOPT=false;
              break;
          }
      }
      if (strMNT_O != null && strMNT_OPT!=null)
      {
          logDebug("MOUNT-FS::initMapLinux()::");
          logDebug("MOUNT-FS::mounted::" + strMNT);
          logDebug("MOUNT-FS::mountedOver::" + strMNT_O);
          logDebug("MOUNT-FS::typeFS::" + strMNT_OPT);
          // get the list if it exists or create new one
          ArrayList listFS = (ArrayList) mapFS.get(strMNT_OPT);
          // The first mount of a type creates its list; later mounts append to it, and duplicates
          // are kept.
          if (listFS == null)
          {
              // create a new k/v and put it into the map
              listFS = new ArrayList();
              listFS.add(strMNT_O);
              // put to the map
              mapFS.put(strMNT_OPT, listFS);
          }
          else
          {
              listFS.add(strMNT_O);
          }
      }
  }
  /**
   * Init the HashMap of objects
   * AIX version
   */
  private void initMapAix(String strCmd)
  {
  	// we need 3 values and will put then into the map
	String strMNT=null;
	String strMNT_O=null;
	String strMNT_OPT=null;
	// Columns are read by position: node, mounted, mounted over, vfs. For "srv /export /mnt nfs3
	// ..." this stores "/mnt" under "nfs3". Tokens after the vfs column are not read.
	int indTok=0;
	StringTokenizer stString=new StringTokenizer(strCmd);
	logDebug("MountedFS::initMapAIX::m-str::"+strCmd);
	while (stString.hasMoreTokens())
	{
		String nextToken=stString.nextToken().trim();
		logDebug("MountedFS::initMapAIX::token::"+nextToken);
		logDebug("MountedFS::initMapAIX::indTok::"+indTok);
	// a line without the node column is a local mount and is skipped
		if (nextToken.startsWith("/")==true && indTok==0) {
			return;
		}
		if (indTok==0)
		{
		   logDebug("MountedFS::initMapAIX::nfs_srv::"+nextToken);
		}
		else if (indTok==ID_AIX_MNT) {
			strMNT=nextToken;
		}
		else if (indTok==ID_AIX_MNT_O) {
			strMNT_O=nextToken;
		}
		else if (indTok==ID_AIX_VFS) {
			strMNT_OPT=nextToken;
		}
		else if(indTok>ID_AIX_VFS) {
			break;
		}
		
		indTok++;
	}
    if (strMNT_O != null && strMNT_OPT!=null)
    {
        logDebug("MOUNT-FS::initMapAix()::");
        logDebug("MOUNT-FS::mounted::" + strMNT);
        logDebug("MOUNT-FS::mountedOver::" + strMNT_O);
        logDebug("MOUNT-FS::typeFS::" + strMNT_OPT);
        // get the list if it exists or create new one
        ArrayList listFS = (ArrayList) mapFS.get(strMNT_OPT);
        if (listFS == null)
        {
            // create a new k/v and put it into the map
            listFS = new ArrayList();
            listFS.add(strMNT_O);
            // put to the map
            mapFS.put(strMNT_OPT, listFS);
        }
        else
        {
            listFS.add(strMNT_O);
        }
    }
  }
  
/**
 * Init the HashMap of objects
 * SunOS version
 */
  private void initMapSunOS(String strCmd)
  {
  	// we need 3 values and will put then into the map
	String strMNT=null;
	String strMNT_O=null;
	// The type is fixed to "remote", so every SunOS entry lands under that one key, and the null
	// test below depends only on strMNT_O.
	String strMNT_OPT=SUN_TYPE_FS;
	int indTok=0;
	StringTokenizer stString=new StringTokenizer(strCmd);
	logDebug("MountedFS::initMapSunOS::m-str::"+strCmd);
	while (stString.hasMoreTokens())
	{
		String nextToken=stString.nextToken().trim();
		logDebug("MountedFS::initMapSunOS::token::"+nextToken);
		logDebug("MountedFS::initMapSunOS::indTok::"+indTok);
		// SunOS lists the mount point first. In "/mnt on srv:/export remote/read/write ..." token
		// 0 is the mount point, token 2 the source and token 3 the options, which are only logged.
		if (indTok==ID_SUN_MNT_O) {
			strMNT_O=nextToken;
		}
		else if (indTok==ID_SUN_MNT) {
			strMNT=nextToken;
		}
		else if (indTok==ID_SUN_MNT_OPT) {
            logDebug("MountedFS::initMapSunOS::MNT_OPTs::"+nextToken);
		}
		else if(indTok>ID_SUN_MNT_OPT) {
			break;
		}
		
		indTok++;
	}
    if (strMNT_O != null && strMNT_OPT!=null)
    {
        logDebug("MOUNT-FS::initMapSunOS()::");
        logDebug("MOUNT-FS::mounted::" + strMNT);
        logDebug("MOUNT-FS::mountedOver::" + strMNT_O);
        logDebug("MOUNT-FS::typeFS::" + strMNT_OPT);
        // get the list if it exists or create new one
        ArrayList listFS = (ArrayList) mapFS.get(strMNT_OPT);
        if (listFS == null)
        {
            // create a new k/v and put it into the map
            listFS = new ArrayList();
            listFS.add(strMNT_O);
            // put to the map
            mapFS.put(strMNT_OPT, listFS);
        }
        else
        {
            listFS.add(strMNT_O);
        }
    }
  }
  
/**
 * Init the HashMap of objects
 * HP-UX version
 */
  private void initMapHPUX(String strCmd)
  {
  	// we need 3 values and will put then into the map
	String strMNT=null;
	String strMNT_O=null;
	String strMNT_OPT=HPUX_TYPE_FS;
	int indTok=0;
	StringTokenizer stString=new StringTokenizer(strCmd);
	logDebug("MountedFS::initMapHPUX::m-str::"+strCmd);
	while (stString.hasMoreTokens())
	{
		String nextToken=stString.nextToken().trim();
		logDebug("MountedFS::initMapHPUX::token::"+nextToken);
		logDebug("MountedFS::initMapHPUX::indTok::"+indTok);
		// Same layout as SunOS: token 0 is the mount point and token 2 the source. The type is
		// fixed to "remote".
		if (indTok==ID_HPUX_MNT_O) {
			strMNT_O=nextToken;
		}
		else if (indTok==ID_HPUX_MNT) {
			strMNT=nextToken;
		}
		else if (indTok==ID_HPUX_MNT_OPT) {
            logDebug("MountedFS::initMapHPUX::MNT_OPTs::"+nextToken);
		}
		else if(indTok>ID_HPUX_MNT_OPT) {
			break;
		}
		
		indTok++;
	}
    if (strMNT_O != null && strMNT_OPT!=null)
    {
        logDebug("MOUNT-FS::initHPUX()::");
        logDebug("MOUNT-FS::mounted::" + strMNT);
        logDebug("MOUNT-FS::mountedOver::" + strMNT_O);
        logDebug("MOUNT-FS::typeFS::" + strMNT_OPT);
        // get the list if it exists or create new one
        ArrayList listFS = (ArrayList) mapFS.get(strMNT_OPT);
        if (listFS == null)
        {
            // create a new k/v and put it into the map
            listFS = new ArrayList();
            listFS.add(strMNT_O);
            // put to the map
            mapFS.put(strMNT_OPT, listFS);
        }
        else
        {
            listFS.add(strMNT_O);
        }
    }
  }
  
  /**
   * Getter method
   */
  public HashMap getMapNFS()
  {
  	// Returns the live map, so changes made by a caller also change what isRemoteSysObject() sees.
  	return this.mapFS;
  }
  
  public boolean isRemoteSysObject(String strSO)
  {
      int iLng =strSO.lastIndexOf("/");
      
      // One trailing "/" is dropped, so "/mnt/data/x/" compares like "/mnt/data/x".
      if(iLng == (strSO.length()-1))
      {
          strSO = strSO.substring(0, strSO.length()-1);
      } 
      // For each FS type we have names of mount-overs
      Iterator iterK=mapFS.keySet().iterator();
      // loop through mount-overs
      while(iterK.hasNext())
      {
          String keyMO=iterK.next().toString();
          // get the collection of mount-overs for the FS type
         ArrayList arrMO=((ArrayList)mapFS.get(keyMO));
          // get iterator for an array
          Iterator iterMO=arrMO.iterator();
          // loop through array
          while(iterMO.hasNext())
         {
           String pathMO=iterMO.next().toString().trim();
           // Returns true only for a path below a mount point, where the mount point is followed
           // by "/" in it ("/mnt/data2" is not below "/mnt/data"). The mount point itself, e.g.
           // "/mnt/data" for mount "/mnt/data", gives false.
           String dirMO = pathMO.endsWith("/") ? pathMO : pathMO + "/";
           if(strSO.startsWith(dirMO) && !strSO.equals(pathMO)) {
               return true;
           }
         }
      }
      return false;
  }
}
