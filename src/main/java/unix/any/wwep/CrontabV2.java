package unix.any.wwep;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.LocalizedException;
import com.ibm.jac.Message;
import com.ibm.jacx.local.AbstractLocalCollector;
import com.ibm.jacx.local.SysObjInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
* Gathers cron tasks.
*/
public class CrontabV2 extends AbstractLocalCollector implements ICrontabV2 {

	private static final String DESCRIPTION = "Description: The collector gathers information from crontab files for the specified users";
	private static final String COMPATIBLE_OS[] = { "AIX", "Linux", "HP-UX", "SunOS" };
	
	protected static final String HCVUA5020E = "HCVUA5020E";
	protected static final String HCVHC0010E= "HCVHC0010E";
	
	
	
	static {
		messages.put(HCVUA5020E, "{0} script execution was not finished correctly.");
		messages.put(HCVHC0010E, "Parameter {0} cannot have more than one value.");
	}

	/**
	 * @see com.ibm.jac.CollectorInstance#getReleaseNumber()
	 */
	public int getReleaseNumber() {
		return RELEASE;
	}

	/**
	 * @see com.ibm.jac.CollectorInstance#getDescription()
	 */
	public String getDescription() {
		return DESCRIPTION;
	}

	/**
	 * @see com.ibm.jac.CollectorV2#getCompatibleOS()
	 */
	public String[] getCompatibleOS() {
		return COMPATIBLE_OS;
	}

	/**
	 * @see com.ibm.jacx.local.AbstractLocalCollector#getParameters()
	 */
	public Vector getParameters() {
		// A new Vector is built on each call, so callers can change it without touching
		// PARAMETERS.
		Vector params = new Vector();
		params.addAll(Arrays.asList(PARAMETERS));
		return params;
	}

	/**
	 * @see com.ibm.jac.CollectorV2#getTables()
	 */
	public CollectorTable[] getTables() {
		CollectorTable[] tables = new CollectorTable[TABLE_NAMES.length];
		for (int i = 0; i < TABLE_NAMES.length; i++) {
			// Table i takes its columns from TABLE_DEFINITION[i], so the two arrays must stay
			// index-aligned.
			tables[i] = new CollectorTable(TABLE_NAMES[i]);
			for (int j = 0; j < TABLE_DEFINITION[i].length; j++) {
				tables[i].addColumn(TABLE_DEFINITION[i][j]);
			}
		}
		return tables;
	}

	/**
	 * Reads jobs from a system crontab file (lines carry a user field).
	 */

	private List getSystemJobs(final String pathFile, final String p_user) throws LocalizedException {

		// Step 1 Obtain the list of the jobs from the file
		// Remove comments and white lines
		String cmd;

		// if SunOS and /usr/xpg4/bin/grep exists it is used,
		// otherwise the default grep is run

		String osName = System.getProperty("os.name");
		// On SunOS the XPG4 grep is preferred when present; both commands drop lines starting with
		// optional spaces and '#' and drop empty lines.
		if (osName.equalsIgnoreCase("SunOS") && new File("/usr/xpg4/bin/grep").exists()) {
			cmd = SHELL_GREP_E_SUN_OS + " " + shellQuote(pathFile);
		} else {
			cmd = SHELL_GREP_E + " " + shellQuote(pathFile);
		}

		Iterator iter = runShCommand(cmd);
		ArrayList listUsrJob = new ArrayList();

		while (iter.hasNext()) {
			String str = iter.next().toString().trim();
			// Step C Form the structure
			if (str.indexOf("#") != -1) {
				// Cuts at the first '#' even inside a quoted command, because grep only removes
				// lines whose '#' is preceded by spaces alone.
				str = str.substring(0, str.indexOf("#"));
			}
			StringTokenizer tokenizer = new StringTokenizer(str);
			// Needs five time fields, the user and at least one command token. For example "0 2 *
			// * * root /usr/bin/backup.sh -q" gives user "root" and job "/usr/bin/backup.sh -q "
			// with a trailing space.
			if (tokenizer.countTokens() > CRON_SYS_JOB_INDEX) {
				// Test user
				int key = 0;
				String user = "";
				String job = "";
				while (tokenizer.hasMoreTokens()) {
					String token = tokenizer.nextToken().trim();
					// Token 5 is the user field; on a mismatch the loop stops early and the
					// partial job is dropped by the check below.
					if (key == CRON_SYS_USR_INDEX) {
						user = token;
						if (p_user != null) {
							if (!user.equalsIgnoreCase(p_user)) {
								break;
							}
						}
					}
					if (key >= CRON_SYS_JOB_INDEX) {
						job += token + " ";
					}
					key++;
				}

				// Skip jobs of other users
				if (p_user != null) {
					if (!user.equalsIgnoreCase(p_user)) {
						continue;
					}
				}

				// Update Result
				listUsrJob.add(new UserJob(user, job, pathFile));

			}
		}

		return listUsrJob;
	}

	private List getUsersJobs(final String pathDir, final String p_user, final String cronUserFile)
			throws LocalizedException, IOException {

		File dirCron = new File(pathDir);
		File[] aUserFile = dirCron.listFiles();

		ArrayList listUsrJob = new ArrayList();

		File userFile;
		// listFiles returns null for a non-directory; callers check isDirectory before calling.
		for (int i = 0; i < aUserFile.length; i++) {
			userFile = aUserFile[i];
			if (userFile.isDirectory()) {
				logDebug("UserJobs have directory::" + userFile.getName());
				continue;
			}

			String user = userFile.getName();
			// Apply filter by file
			if (cronUserFile != null && cronUserFile.length() != 0 && !user.equalsIgnoreCase(cronUserFile)) {
				continue;
			}
			String cmd;

			// if SunOS and /usr/xpg4/bin/grep exists it is used,
			// otherwise the default grep is run

			String osName = System.getProperty("os.name");
			if (osName.equalsIgnoreCase("SunOS") && new File("/usr/xpg4/bin/grep").exists()) {
				cmd = SHELL_GREP_E_SUN_OS + " " + shellQuote(userFile.getAbsolutePath());
			} else {
				cmd = SHELL_GREP_E + " " + shellQuote(userFile.getAbsolutePath());
			}

			Iterator iterUserFile = runShCommand(cmd);

			while (iterUserFile.hasNext()) {
				String str = iterUserFile.next().toString().trim();
				// Step C Form the structure
				StringTokenizer tokenizer = new StringTokenizer(str);
				// User crontabs have no user field: the file name is the user and tokens from
				// index 5 on are the job. Exactly five tokens gives an empty job, which
				// parseCrontab skips.
				if (tokenizer.countTokens() >= CRON_USR_JOB_INDEX) {
					String job = "";
					int key = 0;
					while (tokenizer.hasMoreTokens()) {
						String token = tokenizer.nextToken().trim();
						if (key >= CRON_USR_JOB_INDEX) {
							job += token + " ";
						}
						key++;
					}
					// Remove comments
					if (job.indexOf("#") != -1) {
						job = job.substring(0, job.indexOf("#"));
					}

					// Update Result
					listUsrJob.add(new UserJob(user, job, userFile.getCanonicalPath()));
				}
			}
		}

		return listUsrJob;
	}

	/**
	 * The files in directory pathDir (e.g. /etc/cron.d) have the format of the system crontab,
	 * so read them out and use them as crontab
	 */

	private List getSystemCronDirectoryJobs(final String pathDir, final String p_user)
			throws LocalizedException, IOException {

		File dirCron = new File(pathDir);
		File[] systemCronFiles = dirCron.listFiles();

		// The set drops repeats through UserJob.equals, which includes the file path, so only
		// identical lines from the same file collapse. The returned order is not the file order.
		HashSet uniqueCronJobs = new HashSet();

		for (int i = 0; i < systemCronFiles.length; i++) {
			File systemCronFile = systemCronFiles[i];
			if (systemCronFile.isDirectory()) {
				logDebug(pathDir + " Have directory::" + systemCronFile.getName());
				continue;
			}
			//getSystemJobs removes comments and white lines and returns (user, job, cronfilepath) like users jobs
			List cronJobs = getSystemJobs(systemCronFile.getCanonicalPath(), p_user);

			// Delete duplicates values using sets
			uniqueCronJobs.addAll(cronJobs); //Update non-duplicate values

		}

		return Arrays.asList(uniqueCronJobs.toArray());
	}

	/**
	 * Parse crontab file.
	 */
	private void parseCrontab(Message[] messages, MountedFS mountedFS, String cronUserP, String cronUserFile)
			throws LocalizedException, IOException {

		// Message slots are fixed: 0 directories, 1 crontab files, 2 skipped objects, 3
		// informational messages.
		Vector tableDir = messages[TABLE_ID_DIR].getDataVector();
		Vector tableCron = messages[TABLE_ID_CRONTAB].getDataVector();
		Vector tableSkip = messages[TABLE_ID_SKIPPED].getDataVector();
		Vector tableMsgs = messages[TABLE_ID_MSGS].getDataVector();

		String osName = System.getProperty("os.name");
		logDebug("OS_NAME:" + osName);

		// Step 1 Select the /var/spool/cron
		String cronDir = null;
		String cronSysJobsFile = null;
		String cronUsrJobsDir = null;
		// Only Linux reads /etc/crontab and /etc/cron.d. The other systems read only the spool
		// directory, and an unknown OS collects nothing beyond one message row.
		if (osName.equals("Linux")) {
			boolean isSUSE = new File(SUSE_DETERMINE).exists();

			if (isSUSE) {
				cronDir = CRON_DIR_LINUX_SUSE;
			} else {
				cronDir = CRON_DIR_LINUX_NOT_SUSE; // crontab for all users
			}
			cronSysJobsFile = CRON_FILE_SYS_JOBS; // system cron file

			cronUsrJobsDir = CRON_DIR_USR_JOBS; // users/programs individual files

		} else if (osName.equals("AIX") || osName.equals("HP-UX") || osName.equals("SunOS")) {
			cronDir = CRON_DIR_NOT_LINUX;
		} else {
			// Add informational message in the Message table.
			Object[] rowMsgs = new Object[TABLE_SZ_MSGS];
			rowMsgs[0] = "os.detect";
			rowMsgs[1] = PRIORITY_NORMAL;
			rowMsgs[2] = "OS is not determined";

			tableMsgs.add(rowMsgs);
		}

		logDebug("Cron files parsed: ");
		logDebug(cronDir);
		logDebug(cronSysJobsFile);
		logDebug(cronUsrJobsDir);

		ArrayList listUserJob = new ArrayList(); // In this list will collected all jobs from differents roots

		// Step 2 Analyse folder for System
		if (cronSysJobsFile != null && new File(cronSysJobsFile).isFile()) {
			listUserJob.addAll(getSystemJobs(cronSysJobsFile, cronUserP));
		}

		// Step 3 Analyse directory /etc/cron.d
		if (cronUsrJobsDir != null && new File(cronUsrJobsDir).isDirectory()) {
			listUserJob.addAll(getSystemCronDirectoryJobs(cronUsrJobsDir, cronUserP));
		}

		// Step 4 Analyse folder for users
		if (cronDir != null && new File(cronDir).isDirectory()) {
			listUserJob.addAll(getUsersJobs(cronDir, cronUserP, cronUserFile));
		}

		Iterator iterListUJ = listUserJob.iterator();
		HashMap checkMapUF = new HashMap();
		HashMap checkMapUF_t = new HashMap();
		HashMap checkMapUD = new HashMap();

		// Step 5 Form the result output
		while (iterListUJ.hasNext()) {
			UserJob objUJ = (UserJob) iterListUJ.next();
			logDebug("CRONTAB::CRON_FILE_PATH::" + objUJ.getCronFilePath());
			logDebug("CRONTAB::CRON_USER::" + objUJ.getUser());
			logDebug("CRONTAB::CRON_JOB::" + objUJ.getJob());
			// Step Create separate structure for user and user job
			ArrayList checkListD = (ArrayList) checkMapUD.get(objUJ.getUser());
			if (checkListD == null) {
				checkListD = new ArrayList();
				checkMapUD.put(objUJ.getUser(), checkListD);
			}

			// Step Create separate structure (tracking arrays) for: files to take into account and
			// files to skip due to various reasons
			ArrayList checkListF = (ArrayList) checkMapUF.get(objUJ.getUser());
			if (checkListF == null) {
				checkListF = new ArrayList();
				checkMapUF.put(objUJ.getUser(), checkListF);
			}
			ArrayList checkListF_t = (ArrayList) checkMapUF_t.get(objUJ.getUser());
			if (checkListF_t == null) {
				checkListF_t = new ArrayList();
				checkMapUF_t.put(objUJ.getUser(), checkListF_t);
			}

			StringTokenizer jobTokenizer = new StringTokenizer(objUJ.getJob());

			// Step Form the Structure for the result table
			if (jobTokenizer.hasMoreTokens() == false) {
				continue;
			}

			// Only the first word of the job is examined; arguments are ignored.
			String jobToken = jobTokenizer.nextToken().trim(); // detect is exist file with full path

			// Step Analyse jobToken
			if (jobToken.contains("/")) { // / found in job meaning the job is a file and not a security/syntax token
											// detected by isSecureToken
				File fileT = new File(jobToken);
				if (fileT.exists()) {
					File fileCan = fileT.getCanonicalFile();
					String pathCan = fileCan.getAbsolutePath();
					// The path exists but is not a regular file, for example a directory; it is
					// reported once per user as a message.
					if (fileCan.isFile() == false) {
						// Enter as informational message that is not normal file
						if (checkListF_t.contains(pathCan) == false) {
							checkListF_t.add(pathCan);
							if (log.isInfoEnabled())
								log.info("CRONTAB::file exists but it is not direcotyr or file::" + pathCan);
							Object[] row = new Object[TABLE_SZ_MSGS];
							row[0] = KEY_MSG_NOT_DF;
							row[1] = PRIORITY_INFO;
							row[2] = pathCan;
							tableMsgs.add(row);
						}
					} else {
						if (!checkListF.contains(pathCan) && !checkListF_t.contains(pathCan)) {
							// Verify if is on remote FS
							if (mountedFS != null && mountedFS.isRemoteSysObject(pathCan) == true) {
								// Move the file int checkListF_t and use it for table 2
								checkListF_t.add(pathCan);
								Object[] row = new Object[TABLE_SZ_SKIPPED];
								row[0] = objUJ.getUser();
								row[1] = pathCan;
								// Column 2 marks the object as remote and column 3 as not a system
								// object; columns 6 to 9 stay null for file rows.
								row[2] = INT_TRUE;
								row[3] = INT_FALSE;
								row[4] = TYPE_FILE;
								String jobUJ = objUJ.getJob();
								// The job text is cut to 255 characters to fit the job_name
								// column.
								if (jobUJ.length() > 255) {
									jobUJ = jobUJ.substring(0, 255);
								}
								row[5] = jobUJ;
								row[10] = objUJ.getCronFilePath();
								tableSkip.add(row);
							} else {
								checkListF.add(pathCan);
								SysObjInfo soInfo = getSysObjInfo(pathCan);
								Object[] row = new Object[TABLE_SZ_CRONTAB];
								row[0] = objUJ.getUser();
								row[1] = pathCan;
								row[2] = soInfo.getOwner();
								row[3] = soInfo.getGroup();
								row[4] = cleanPerms(soInfo.getPermission());
								tableCron.add(row);
							}
						}
					}
				} else { // File does not exist; if it is a secure token it is probably a command:
					// A path that does not exist is still recorded as a system object, if it
					// passes the token check.
					if (!checkListF_t.contains(jobToken) && isSecureToken(jobToken)) {
						checkListF_t.add(jobToken);
						Object[] row = new Object[TABLE_SZ_SKIPPED];
						row[0] = objUJ.getUser();
						row[1] = jobToken;
						row[2] = INT_FALSE;
						row[3] = INT_TRUE;
						row[4] = TYPE_SO;
						String jobUJ = objUJ.getJob();
						if (jobUJ.length() > 255) {
							jobUJ = jobUJ.substring(0, 255);
						}
						row[5] = jobUJ;
						row[10] = objUJ.getCronFilePath();
						tableSkip.add(row);
					}
				}
			} else { // If job is secure token check on file system if exists that file
				// A bare command name: builtins are left out and the rest are resolved through
				// which. When it cannot be resolved, owner, group and permissions stay null.
				if (isSecureToken(jobToken) && !isBuiltinShell(jobToken)) {
					String actualCommandPath = obtainActualPath(jobToken);
					String owner = null;
					String group = null;
					String permissions = null;
					if (actualCommandPath != null) {
						SysObjInfo soInfo = getSysObjInfo(actualCommandPath);
						if (soInfo != null) {
							owner = soInfo.getOwner();
							group = soInfo.getGroup();
							permissions = cleanPerms(soInfo.getPermission());
						}
					}
					Object[] row = new Object[TABLE_SZ_SKIPPED];
					row[0] = objUJ.getUser();
					row[1] = jobToken;
					row[2] = INT_FALSE;
					row[3] = INT_TRUE;
					row[4] = TYPE_SO;
					String jobUJ = objUJ.getJob();
					if (jobUJ.length() > 255) {
						jobUJ = jobUJ.substring(0, 255);
					}
					row[5] = jobUJ; // 'job_name' VARCHAR(256) NULL,
					row[6] = actualCommandPath;
					row[7] = owner;
					row[8] = group;
					row[9] = permissions;
					row[10] = objUJ.getCronFilePath();
					tableSkip.add(row);

				}
			}

		}

		// Collect all roots for dirs for users (from previous collected files and collected from jobs)
		Iterator iterUsers = checkMapUF.keySet().iterator();

		while (iterUsers.hasNext()) {
            String user = iterUsers.next().toString().trim();
            List listFiles = (List) checkMapUF.get(user);

            // For fexible manage dirs use the list listFinDirs for selecting parent folders
            List listFinDirs = getDirsByFiles(listFiles);

            // Update new list with directories listDirs collected from jobs
            List listDirs = (List) checkMapUD.get(user);
            if (listDirs != null) {
                // Collect roots for listDirs
                listDirs = getDirsFromListDirs(listDirs);

                // Update listFinDirs
                Iterator iterDirs = listDirs.iterator();
                while (iterDirs.hasNext()) {
                    String dir = iterDirs.next().toString().trim();
                    if (listFinDirs.contains(dir) == false) {
                        listFinDirs.add(dir);
                    }
                }
            }

            // Out the results in table Dir
            Iterator iterFinDirs = listFinDirs.iterator();
            while (iterFinDirs.hasNext()) {
                String dirPath = iterFinDirs.next().toString().trim();
                // Only the exact path /tmp is left out; its subdirectories are still reported.
                if (dirPath.equals(DIR_TMP)) {
                    continue;
                }
                // Verify if is on remote FS
                if (mountedFS != null && mountedFS.isRemoteSysObject(dirPath) == true) {
                    Object[] row = new Object[TABLE_SZ_SKIPPED];
                    row[0] = user;
                    row[1] = dirPath;
                    row[2] = INT_TRUE;
                    row[3] = INT_FALSE;
                    row[4] = TYPE_DIR;
                    // Directory rows have no job text and no cron file path.
                    row[5] = "";
                    tableSkip.add(row);
                } else {
                    SysObjInfo soInfo = getSysObjInfo(dirPath);
                    Object[] row = new Object[TABLE_SZ_DIR];
                    row[0] = user;
                    row[1] = dirPath;
                    row[2] = soInfo.getOwner();
                    row[3] = soInfo.getGroup();
                    row[4] = cleanPerms(soInfo.getPermission());
                    tableDir.add(row);
                }
            }
        }

	}

	/**
	 * Runs which through sh -c with the token unquoted, so the caller must first reject shell
	 * characters; parseCrontab only reaches here after isSecureToken. LANG=C keeps the output
	 * untranslated. Any failure, or a first output line that has a space or no '/', yields null,
	 * meaning the command was not resolved.
	 */
	private String obtainActualPath(String filePath) {
		String cmd = "LANG=C which " + filePath;
		String[] cmdshell = new String[] { "/bin/sh", "-c", cmd };
		String command_out = null;
		Process exec = null;
		BufferedReader reader = null;
		try {
			exec = Runtime.getRuntime().exec(cmdshell);
			exec.waitFor();
			reader = new BufferedReader(new InputStreamReader(exec.getInputStream()));
			// Only the first line of the output is read.
			command_out = reader.readLine();
			command_out = command_out != null ? command_out.trim() : null;
			if (command_out == null || command_out.indexOf(" ") != -1 || command_out.indexOf("/") == -1) {
				command_out = null;
			}
		} catch (Exception e) {
		} finally {
			try {
				if (exec != null) {
					exec.destroy();
					if (reader != null) {
						reader.close();
					}
				}
			} catch (Exception e) {
			}
		}
		return command_out;
	}

	/**
	 * Wraps the value in single quotes and turns each embedded quote into '\''; for example a'b
	 * becomes 'a'\''b'.
	 */
	private static String shellQuote(String value) {
		return "'" + value.replace("'", "'\\''") + "'";
	}

	private boolean isBuiltinShell(String token) {
		// Any output line from the grep counts as a builtin, e.g. "cd is a shell builtin". LANG=C
		// keeps that English phrase stable whatever the locale.
		String cmdToken = "LANG=C type " + token + " | grep 'shell builtin'";
		String[] cmd = new String[] { "/bin/sh", "-c", cmdToken };
		Process exec = null;
		BufferedReader reader = null;
		boolean isBuiltinShell = false;
		try {
			exec = Runtime.getRuntime().exec(cmd);
			reader = new BufferedReader(new InputStreamReader(exec.getInputStream()));
			String line = reader.readLine();
			if (line != null) {
				isBuiltinShell = true;
			}
		} catch (IOException e) {
		} finally {
			try {
				if (exec != null) {
					exec.waitFor();
					exec.destroy();
					if (reader != null) {
						reader.close();
					}
				}
			} catch (Exception e) {
			}
		}
		return isBuiltinShell;
	}

	/**
	 * A token is rejected if it is all digits, holds any character in the unsafe set, or is a
	 * shell reserved word. An empty token counts as all digits.
	 */
	private boolean isSecureToken(String token) {
		boolean isSecureToken = true;
		if (isOnlyDigits(token) || isUsedUnsecureChars(token) || isShellReservedWord(token)) {
			isSecureToken = false;
		}
		return isSecureToken;
	}

	private static final List RESERVED_SHELL_WORDS = Arrays.asList(new String[] { "case", "do", "done", "elif", "else", "esac", "fi", "for", "if", "in", "then", "until", "while" });

	private boolean isShellReservedWord(String token) {
		return RESERVED_SHELL_WORDS.contains(token);
	}

	private boolean isUsedUnsecureChars(String token) {
		String unsecureChars = new String("!{}|&;<>()$`\"'*?[#~=%");
		boolean isUsedUnsecureChars = false;
		char[] tokenArray = token.toCharArray();
		for (int i = 0; i < tokenArray.length; i++) {
			if (unsecureChars.indexOf(tokenArray[i]) != -1) {
				isUsedUnsecureChars = true;
				break;
			}
		}
		return isUsedUnsecureChars;
	}

	private boolean isOnlyDigits(String token) {
		String digits = new String("0123456789");
		boolean isOnlyDigits = true;
		char[] tokenArray = token.toCharArray();
		for (int i = 0; i < tokenArray.length; i++) {
			if (digits.indexOf(tokenArray[i]) == -1) {
				isOnlyDigits = false;
				break;
			}
		}
		return isOnlyDigits;
	}

	private String removeDoubleQuotesContent(String input) {
		char[] array = input.toCharArray();
		StringBuffer cleanString = new StringBuffer();
		boolean isStringContent = false;
		char escapeChar = '\\';
		char previousChar = ' ';
		for (int i = 0; i < array.length; i++) {
			char character = array[i];
			if (character == '"' && previousChar != escapeChar) {
				isStringContent = !isStringContent;
			} else if (!isStringContent) {
				cleanString.append(character);
			}
			previousChar = character;
		}
		return cleanString.toString();
	}

	/** @see CollectorV2#execute() */
	public Message[] executeV2() {

		Message[] messages = null;

		try {

			messages = init();
			logMethodEntry(METHOD_EXECUTE);

			// Read collector's parameters.
			String cronUserP = readSimpleParameter(CRON_USER_P);
			String cronUserFile = readSimpleParameter(CRON_USER_FILE);

			logDebug("Parameter: CRON_USER_P = " + cronUserP);
			logDebug("Parameter: CRON_USER_FILE = " + cronUserFile);

			// Remote file systems are skipped unless INCL_REM_GATHERING is on
			String inclRemGathering = readSimpleParameter(PARAM_INCL_REM_GATHERING);
			logDebug("Parameter: INCL_REM_GATHERING = " + inclRemGathering);

			MountedFS mountedFS = null;
			// Remote file systems are skipped unless the parameter is "on", compared
			// case-insensitively. The mount table is listed in the message table only when debug
			// logging is on.
			if (inclRemGathering == null || inclRemGathering.equalsIgnoreCase(KEY_ON) == false) {
				mountedFS = new MountedFS();
				mountedFS.initMount();
				if (log.isDebugEnabled()) {
					showMounted(messages, mountedFS);
				}
			}

			parseCrontab(messages, mountedFS, cronUserP, cronUserFile);

		} catch (LocalizedException e) {
			logException(e, METHOD_EXECUTE);
			logMethodExit(METHOD_EXECUTE);
			// A LocalizedException replaces all tables with a single error message.
			Message message[] = { errorMessage(e) };
			return message;
		} catch (Exception e) {
			logException(e, METHOD_EXECUTE + " - ");
			logMethodExit(METHOD_EXECUTE + " - ");
			return logError(e);
		}

		messages = formEmptyRunContext(messages);
		logMethodExit(METHOD_EXECUTE);

		return messages;
	}

	protected void logDebug(String msg) {
		if (log.isDebugEnabled()) {
			log.debug(msg);
		}
	}

	/**
	 * Cleans up the permissions string (removes unneeded special characters)
	 */
	private String cleanPerms(String perms) {
		if (perms == null) {
			return "";
		}

		StringBuffer nPerms = new StringBuffer();
		for (int i = 0; i < perms.length(); i++) {
			char ch = perms.charAt(i);
			if (Character.isLetter(ch)) {
				nPerms.append(ch);
			}

			switch (ch) {
			case DASH_ch:
				nPerms.append(ch);
				break;

			}
		}

		return nPerms.toString();
	}

	/**
	 * Returns every ancestor prefix of each path without repeats; for example "/a/b/c" gives "/a",
	 * "/a/b" and "/a/b/c". The root "/" itself is never added.
	 */
	private List getDirsFromListDirs(List dirsList) {
		List retList = new ArrayList();
		Iterator iterDirs = dirsList.iterator();
		while (iterDirs.hasNext()) {
			String dirPath = iterDirs.next().toString();
			StringTokenizer tokenizerDir = new StringTokenizer(dirPath, "/");
			String retDir = "";
			while (tokenizerDir.hasMoreTokens()) {
				String token = tokenizerDir.nextToken().trim();
				retDir += "/" + token;

				if (retList.contains(retDir) == false) {
					retList.add(retDir);
				}
			}
		}

		return retList;

	}

	/**
	 * Returns the directories that hold the files, each with its ancestors as
	 * getDirsFromListDirs gives them; for example "/opt/jobs/run.sh" gives "/opt" and "/opt/jobs".
	 */
	private List getDirsByFiles(List filesList) {
		List dirsList = new ArrayList();
		Iterator iterFiles = filesList.iterator();
		while (iterFiles.hasNext()) {
			String dirPath = new File(iterFiles.next().toString()).getParent();
			if (dirPath != null) {
				dirsList.add(dirPath);
			}
		}

		return getDirsFromListDirs(dirsList);

	}

	/**
	 * Writes one informational row per mount entry, tagged with its file system type.
	 */
	private void showMounted(Message[] messages, MountedFS mountedFS) throws LocalizedException {

		Vector tableMsg = messages[TABLE_ID_MSGS].getDataVector();

		HashMap mapDFS = mountedFS.getMapNFS();
		Iterator iterK = mapDFS.keySet().iterator();
		while (iterK.hasNext()) {
			String key = iterK.next().toString().trim();
			ArrayList listMO = (ArrayList) mapDFS.get(key);
			Iterator iterMO = listMO.iterator();
			while (iterMO.hasNext()) {
				String strMO = iterMO.next().toString().trim();
				Object[] row = new Object[TABLE_SZ_MSGS];
				row[0] = KEY_MSG_NLOCAL;
				row[1] = PRIORITY_INFO;
				row[2] = "TypeFS:" + key + "::MO::" + strMO;

				tableMsg.add(row);

			}
		}
	}

	/**
	 * A cron job of a user together with the cron file it comes from
	 */
	private class UserJob {
		private String user;
		private String job;
		private String cronFilePath;

		/**
		 * @return String return the user
		 */
		public String getUser() {
			return user;
		}

		/**
		 * @param user the user to set
		 */
		public void setUser(String user) {
			this.user = user;
		}

		/**
		 * @return String return the job
		 */
		public String getJob() {
			return job;
		}

		/**
		 * @param job the job to set
		 */
		public void setJob(String job) {
			this.job = job;
		}

		/**
		 * @return String return the cronFilePath
		 */
		public String getCronFilePath() {
			return cronFilePath;
		}

		/**
		 * @param cronFilePath the cronFilePath to set
		 */
		public void setCronFilePath(String cronFilePath) {
			this.cronFilePath = cronFilePath;
		}

		/**
		 * @param user
		 * @param job
		 * @param cronFilePath
		 */
		public UserJob(String user, String job, String cronFilePath) {
			this.user = user;
			this.job = job;
			this.cronFilePath = cronFilePath;
		}

		@Override
		public String toString() {
			return "UserJob [user=" + user + ", job=" + job + ", cronFilePath=" + cronFilePath + "]";
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + getOuterType().hashCode();
			result = prime * result + ((cronFilePath == null) ? 0 : cronFilePath.hashCode());
			result = prime * result + ((job == null) ? 0 : job.hashCode());
			result = prime * result + ((user == null) ? 0 : user.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			UserJob other = (UserJob) obj;
			if (!getOuterType().equals(other.getOuterType()))
				return false;
			if (cronFilePath == null) {
				if (other.cronFilePath != null)
					return false;
			} else if (!cronFilePath.equals(other.cronFilePath))
				return false;
			if (job == null) {
				if (other.job != null)
					return false;
			} else if (!job.equals(other.job))
				return false;
			if (user == null) {
				if (other.user != null)
					return false;
			} else if (!user.equals(other.user))
				return false;
			return true;
		}

		private CrontabV2 getOuterType() {
			return CrontabV2.this;
		}

	}

}
