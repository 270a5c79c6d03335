package unix.any.wwep;

import com.ibm.jac.CollectorV2;

/**
 * This is the interface for the Unix Shell Data Collection program.
 * It defines the constant values only.
 */
public interface ICrontabV2 {

//  Release code for WWEP Data Collection project
    public static final int    RELEASE                  = 16;

//  This string is a key for a WWEP-JUI table
    public static final String CRON_USER_P              = "CRON_USER_P";

//  This string is a key for a WWEP-JUI table
    public static final String CRON_USER_FILE           = "CRON_USER_FILE";

//  This value is a fixed name for Cron Daemon
    public static final String CRN_PTN_RUN_PARTS        = "run-parts";

//  This value is a parameter that defines execution of non-local files for Cron
    public static final String PARAM_INCL_REM_GATHERING = "INCL_REM_GATHERING";

//  Crontab Version 2 uses 3 parameters
    public static final String[] PARAMETERS             = {
                                                           CRON_USER_P,
                                                           PARAM_INCL_REM_GATHERING,
                                                           CRON_USER_FILE
                                                          };
 
//  This file is used for distinguishing SuSE Linux
    public static final String SUSE_DETERMINE           = "/etc/SuSE-release";

//  Crontab file is in /etc and name is crontab; it contains system jobs
    public static final String CRON_FILE_SYS_JOBS       = "/etc/crontab";

//  Crontab directories contain system jobs
    public static final String CRON_DIR_USR_JOBS        = "/etc/cron.d";

//  Cron directory for non-SuSE Linux
    public static final String CRON_DIR_LINUX_NOT_SUSE  = "/var/spool/cron";

//  Cron directory for SuSE Linux
    public static final String CRON_DIR_LINUX_SUSE      = "/var/spool/cron/tabs";

//  Standard Cron Directory for SunOS, AIX, HP-UX
    public static final String CRON_DIR_NOT_LINUX       = "/var/spool/cron/crontabs";

//  Sustem Crontab entries are indexed between 5 and 6
    public static final int    CRON_SYS_USR_INDEX       = 5;
    /**
     * Fields are counted from 0 on a whitespace-split line. In /etc/crontab, "0 2 * * * root
     * run-parts /etc/cron.daily" has the user at 5 and the command from 6. A user crontab has no
     * user field, so its command starts at 5.
     */
    public static final int    CRON_SYS_JOB_INDEX       = 6;
//  User Crontab entries start with 5 index
    public static final int    CRON_USR_JOB_INDEX       = 5;

//  Parsed Unix Shell File Data is written to a table
//  This is the table name where the content of
//  the Shell ouput file is written in line by line
    public static final String[] TABLE_NAMES            = {
                                                       "UNIX_WWEP_CRONTAB_DIR_V2",
                                                       "UNIX_WWEP_CRONTAB_V2",
                                                       "UNIX_WWEP_CRONTAB_SKIPPED_V2",
                                                       "UNIX_WWEP_CRONTAB_MSGS_V2"
                                                       };

//  CRON_USER, DIR_PATH, OWNER, GROUP, PERMISSION
    public static final CollectorV2.CollectorTable.Column[][] TABLE_DEFINITION = {
    { new CollectorV2.CollectorTable.Column( "CRON_USER"      , 12 , 32 ),
      new CollectorV2.CollectorTable.Column( "DIR_PATH"       , 12 , 512),
      new CollectorV2.CollectorTable.Column( "OWNER"          , 12 , 32 ),
      new CollectorV2.CollectorTable.Column( "GROUP"          , 12 , 32 ),
      new CollectorV2.CollectorTable.Column( "PERMISSION"     , 12 , 10 )
    },
//  CRON_USER, FILE_PATH, OWNER, GROUP, PERMISSION
    { new CollectorV2.CollectorTable.Column( "CRON_USER"      , 12 , 32 ),
      new CollectorV2.CollectorTable.Column( "FILE_PATH"      , 12 , 512),
      new CollectorV2.CollectorTable.Column( "OWNER"          , 12 , 32 ),
      new CollectorV2.CollectorTable.Column( "GROUP"          , 12 , 32 ),
      new CollectorV2.CollectorTable.Column( "PERMISSION"     , 12 , 10 )
    },
//  TYPE = DIR/FILE/SYS_OBJ, PATH = /path/of/DIR
    { new CollectorV2.CollectorTable.Column( "CRON_USER"      , 12 , 32 ),
      new CollectorV2.CollectorTable.Column( "PATH"           , 12 , 512 ),
      new CollectorV2.CollectorTable.Column( "BY_USER"        , 5  , 0 ),
      new CollectorV2.CollectorTable.Column( "NOT_FOUNDED"    , 5  , 0 ),            
      new CollectorV2.CollectorTable.Column( "TYPE"           , 12 , 16 ),
      new CollectorV2.CollectorTable.Column( "CRON_COMMAND"   , 12 , 768 ),
      new CollectorV2.CollectorTable.Column( "FILE_PATH"      , 12 , 512 ), 
      new CollectorV2.CollectorTable.Column( "OWNER"          , 12 , 32 ),
      new CollectorV2.CollectorTable.Column( "GROUP"          , 12 , 32 ),
      new CollectorV2.CollectorTable.Column( "PERMISSION"     , 12 , 10 ),
      new CollectorV2.CollectorTable.Column( "CRON_FILE_PATH" , 12 , 512 )
    },
//  KEY, PRIORITY, MESSAGE
    { new CollectorV2.CollectorTable.Column( "KEY"            , 12 , 16 ),
      new CollectorV2.CollectorTable.Column( "PRIORITY"       , 12 , 16 ),
      new CollectorV2.CollectorTable.Column( "MESSAGE"        , 12 , 256 )
    }                                                       
                                                };
//  These values define numbers of tables and columns
    public static final int TABLE_ID_DIR           = 0;
    /**
     * These IDs index both TABLE_NAMES and TABLE_DEFINITION, so the order of those two arrays must
     * stay in step with these values.
     */
    public static final int TABLE_ID_CRONTAB       = 1;
    public static final int TABLE_ID_SKIPPED       = 2;
    public static final int TABLE_ID_MSGS          = 3;
    /**
     * Column counts follow the definitions: 5 for DIR, 5 for CRONTAB, 11 for SKIPPED and 3 for
     * MSGS. Adding a column to a definition changes its count automatically.
     */
    public static final int TABLE_SZ_DIR           = TABLE_DEFINITION [TABLE_ID_DIR].length;
    public static final int TABLE_SZ_CRONTAB       = TABLE_DEFINITION [TABLE_ID_CRONTAB].length;
    public static final int TABLE_SZ_SKIPPED       = TABLE_DEFINITION [TABLE_ID_SKIPPED].length;
    public static final int TABLE_SZ_MSGS          = TABLE_DEFINITION [TABLE_ID_MSGS].length;

//  An auxiliary strings for commands
    public static final String SHELL_CAT           = "cat";
    /**
     * Drops lines whose first character is # and lines made only of spaces. A # after leading
     * spaces is kept.
     */
    public static final String SHELL_GREP_V        = "grep -v '^#' | grep -v '^[ ]*$'";
    /**
     * The shell joins ^"[ ]*#" into ^[ ]*#, so comment lines with leading spaces are dropped too.
     * Lines holding only spaces are kept.
     */
    public static final String SHELL_GREP_E        = "grep  -v -e ^\"[ ]*#\" -e \"^$\"";
    /**
     * Same filter as SHELL_GREP_E, but calls the XPG4 grep by its full path on SunOS so the -e
     * options are accepted.
     */
    public static final String SHELL_GREP_E_SUN_OS = "/usr/xpg4/bin/grep -v -e \"^[ ]*#\" -e \"^$\"";
//  Below are values for find and compare method arguments
    public static final String METHOD_EXECUTE      = "executeV2()";
    public static final String PRIORITY_HIGH       = "High";
    public static final String PRIORITY_NORMAL     = "Normal";
    public static final String PRIORITY_LOW        = "Low";
    public static final String PRIORITY_INFO       = "Informational";
    
//  Definition of boolean values passed as an integer
    public static final Object INT_FALSE           = new Integer(0);
    /**
     * These are separate Integer instances; compare them with equals(), not ==.
     */
    public static final Object INT_TRUE            = new Integer(1);

    
//  This string is uded for redirection of standard output 
    public static final String SML_STREAM_DATA        = "1>";
    public static final String SML_STREAM_DATA_APPEND = "1>>";

//  This string is uded for redirection of standard error
    public static final String SML_STREAM_ERROR        = "2>";
    /**
     * "2>" truncates the target file; "2>>" appends to it.
     */
    public static final String SML_STREAM_ERROR_APPEND = "2>>";

//  These strings define a standard method for output redirection
    public static final String SML_REDIRECT        = ">";
    /**
     * A plain ">" redirects standard output, the same as "1>". ">>" appends instead of truncating.
     */
    public static final String SML_REDIRECT_APPEND = ">>";
    
//  Defines flag of executing a command for each given argument
    public static final String FLAG_EXEC           = "-exec";
    /**
     * Shell control operators: "|" pipes output into the next command, ";" runs commands in
     * sequence, and "&" runs the preceding command in the background.
     */
    public static final String FLAG_PIPE           = "|";
    public static final String FLAG_SEMICOLON      = ";";
    public static final String FLAG_AMPER          = "&";

//  These are keys of a specific messages that are written to a message table
    public static final String KEY_MSG_NLOCAL      = "NOT_LOCAL";
    public static final String KEY_MSG_NOT_DF      = "NOT_DIR/FILE";

//  This is just a char '-'
    public static final char DASH_ch               = '-';

//  These are obviously file/directory related values just constants
    public static final String TYPE_DIR            = "directory";
    public static final String TYPE_FILE           = "file";
    public static final String TYPE_LINK           = "link";
    public static final String TYPE_SO             = "sys_obj";
    public static final String KEY_ON              = "on";

//  Need not to check execution of cron/system files at this directory
    public static final String DIR_TMP             = "/tmp";
    public static final String DIR_DEV             = "/dev";
}
