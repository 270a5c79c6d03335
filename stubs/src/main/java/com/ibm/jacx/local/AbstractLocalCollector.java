/*
 * Stand-in for the host framework's base class of local collectors, which the host program
 * supplies at run time and which can't be had here. It holds only what this project's collector
 * calls, plus setParameterValues, the way in by which the host hands over parameter values.
 */
package com.ibm.jacx.local;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.LocalizedException;
import com.ibm.jac.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermissions;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class AbstractLocalCollector implements CollectorV2 {

    /** Message key to MessageFormat text; collectors add their own keys. */
    protected static final Map<String, String> messages = new HashMap<>();

    protected final Log log = LogFactory.getLog(getClass());

    private Map<String, List<String>> parameterValues = new HashMap<>();

    /** The host hands over each parameter's values here before it calls executeV2(). */
    public void setParameterValues(Map<String, List<String>> parameterValues) {
        this.parameterValues = parameterValues;
    }

    /** One empty Message per table of getTables(), in that order. */
    protected Message[] init() {
        CollectorTable[] tables = getTables();
        Message[] result = new Message[tables.length];
        for (int i = 0; i < tables.length; i++) {
            result[i] = new Message(tables[i].getTableName());
        }
        return result;
    }

    /** The parameter's single value, or null when it was not given. */
    protected String readSimpleParameter(String name) throws LocalizedException {
        List<String> values = parameterValues.get(name);
        if (values == null || values.isEmpty()) {
            return null;
        }
        if (values.size() > 1) {
            throw new LocalizedException("HCVHC0010E", name);
        }
        return values.get(0);
    }

    /**
     * Runs the command with /bin/sh -c and returns its standard output lines. A status of 1 is
     * no failure: grep ends with it when it selects no line.
     */
    protected Iterator runShCommand(String cmd) throws LocalizedException {
        List<String> lines = new ArrayList<>();
        try {
            Process process = new ProcessBuilder("/bin/sh", "-c", cmd)
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    lines.add(line);
                }
            }
            if (process.waitFor() > 1) {
                throw new LocalizedException("HCVUA5020E", cmd);
            }
        } catch (IOException | InterruptedException e) {
            throw new LocalizedException("HCVUA5020E", cmd);
        }
        return lines.iterator();
    }

    /** Owner, group and permission as ls -l shows them, or null when the path does not exist. */
    protected SysObjInfo getSysObjInfo(String path) {
        Path p = Paths.get(path);
        try {
            PosixFileAttributes attrs = Files.readAttributes(p, PosixFileAttributes.class, LinkOption.NOFOLLOW_LINKS);
            char type = attrs.isDirectory() ? 'd' : attrs.isSymbolicLink() ? 'l' : '-';
            return new SysObjInfo(attrs.owner().getName(), attrs.group().getName(),
                    type + PosixFilePermissions.toString(attrs.permissions()));
        } catch (IOException e) {
            return null;
        }
    }

    protected void logMethodEntry(String method) {
        log.debug("Entering " + method);
    }

    protected void logMethodExit(String method) {
        log.debug("Exiting " + method);
    }

    protected void logException(Exception e, String method) {
        log.error("Exception in " + method + ": " + e);
    }

    /** An ERROR_LOG message whose one row is the key's text formatted with the arguments. */
    protected Message errorMessage(LocalizedException e) {
        String text = messages.get(e.getKey());
        return errorLog(text == null ? e.getKey() : MessageFormat.format(text, e.getArgs()));
    }

    /** The same as errorMessage, for an unexpected exception. */
    protected Message[] logError(Exception e) {
        return new Message[] { errorLog(e.toString()) };
    }

    private static Message errorLog(String text) {
        Message message = new Message("ERROR_LOG");
        message.getDataVector().add(new Object[] { text });
        return message;
    }

    /** Hands the messages back, each table that got no row marked as an empty run. */
    protected Message[] formEmptyRunContext(Message[] messages) {
        for (Message message : messages) {
            message.setEmptyRun(message.getDataVector().isEmpty());
        }
        return messages;
    }
}
