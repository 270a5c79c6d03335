/*
 * Runs CrontabV2 and CrontabV2test end to end on crontab files in the real cron folders and on job
 * scripts under a temporary folder. Parameters go in through setParameterValues, and each result
 * table is read by its index in the array that executeV2 returns. Every path a test creates goes
 * on the shared made stack, and removeWhatWasMade pops it after each test, together with the file
 * named by the MOUNT_TABLE variable. The expected rows name root as the owner and group of files
 * the test itself creates, so the tests pass only when run as root.
 */
package unix.any.wwep;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.jac.Message;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * Runs the collector as the host does, on crontab files that each test writes under a made-up
 * user into the system's cron folders, and on a mount table read by stubs/bin/mount.
 */
class CrontabV2Test {

    private static final String USER = "cronv2testuser";
    // The machine's own crontabs are left out by naming the user and the spool file.
    private static final String ONLY_USER = "CRON_USER_P=" + USER, USER_FILE = "CRON_USER_FILE=" + USER;
    /**
     * Positions of the four tables in the array that executeV2 returns;
     * testVariantRenamesTheTables checks this order by table name.
     */
    private static final int DIR = 0, CRONTAB = 1, SKIPPED = 2, MSGS = 3;

    /**
     * Newest path on top, so popping deletes a file before its folder and a folder before its
     * parent; deleteIfExists fails on a folder that still holds something.
     */
    private final Deque<Path> made = new ArrayDeque<>();
    /**
     * Created lazily by the first script call; JUnit makes a new instance per test, so each test
     * gets its own folder.
     */
    private Path jobs;

    @BeforeAll
    static void startFirstProcess() throws Exception {
        // The JDK reads os.name when it starts its first process; later changes are then safe.
        new ProcessBuilder("true").start().waitFor();
    }

    @AfterEach
    void removeWhatWasMade() throws IOException {
        while (!made.isEmpty()) {
            Files.deleteIfExists(made.pop());
        }
        // MOUNT_TABLE must be set in the environment, since Paths.get throws on the null that
        // getenv returns for an unset variable.
        Files.deleteIfExists(Paths.get(System.getenv("MOUNT_TABLE")));
    }

    /** Writes the file, creating the folders that are missing; all it made is removed last first. */
    private Path write(Path file, String... lines) throws IOException {
        // Collects the missing ancestors deepest first, so the deque's head is the topmost one;
        // e.g. for /var/spool/cron/crontabs/u with neither cron folder present it holds [cron,
        // crontabs].
        Deque<Path> missing = new ArrayDeque<>();
        for (Path dir = file.getParent(); !Files.exists(dir); dir = dir.getParent()) {
            missing.push(dir);
        }
        // Runs only after the walk, because the walk stops at the first folder that already
        // exists.
        Files.createDirectories(file.getParent());
        // Iterating from the head pushes cron before crontabs, so crontabs is popped, and removed,
        // first.
        missing.forEach(made::push);
        made.push(Files.write(file, Arrays.asList(lines)));
        return file;
    }

    /** An executable job file in its own folder below this test's temporary folder. */
    private Path script(String dir) throws IOException {
        if (jobs == null) {
            made.push(jobs = Files.createTempDirectory("cronv2"));
        }
        // A fixed mode lets the expected rows read -rwxr-x--- whatever the umask is;
        // setPosixFilePermissions returns the same path.
        return Files.setPosixFilePermissions(write(jobs.resolve(dir).resolve("job.sh"), "#!/bin/sh"),
                PosixFilePermissions.fromString("rwxr-x---"));
    }

    private static Message[] run(CrontabV2 collector, String... params) {
        Map<String, List<String>> values = new HashMap<>();
        for (String param : params) {
            // The limit of 2 splits at the first '=' only, so a value may itself hold '='; a
            // repeated name adds a second value to that name's list.
            String[] nameValue = param.split("=", 2);
            values.computeIfAbsent(nameValue[0], k -> new ArrayList<>()).add(nameValue[1]);
        }
        collector.setParameterValues(values);
        return collector.executeV2();
    }

    private static List<List<Object>> rows(Message message) {
        List<List<Object>> rows = new ArrayList<>();
        for (Object[] row : message.getDataVector()) {
            rows.add(Arrays.asList(row));
        }
        return rows;
    }

    private static String which(String command) throws Exception {
        Process p = new ProcessBuilder("/bin/sh", "-c", "which " + command).start();
        // Gives the path of ls on this host, so the expected skipped row matches wherever ls
        // lives.
        return new String(p.getInputStream().readAllBytes()).trim();
    }

    @Test
    void systemFormatFileKeepsTheUsersLinesOnce() throws Exception {
        Path job = script("sys");
        write(Paths.get("/etc/cron.d/" + USER),
                "# comment", "", "0 1 * * * " + USER + " " + job + " -q", "0 2 * * * " + USER + " ls",
                "0 2 * * * " + USER + " ls", "0 3 * * * " + USER + "x " + script("other"));

        Message[] result = run(new CrontabV2(), ONLY_USER, USER_FILE);

        assertEquals(List.of(List.of(USER, job.toString(), "root", "root", "-rwxr-x---")), rows(result[CRONTAB]));
        // The comment and blank lines give no row, the duplicated ls line is reported once, and
        // the line for the other user is left out, which leaves one skipped row.
        assertEquals(1, rows(result[SKIPPED]).size());
    }

    @Test
    void userSpoolFileIsNamedByTheUser() throws Exception {
        Path job = script("spool");
        write(Paths.get("/var/spool/cron/" + USER), "0 1 * * * " + job);
        write(Paths.get("/var/spool/cron/" + USER + "x"), "0 1 * * * " + script("other"));

        Message[] result = run(new CrontabV2(), ONLY_USER, USER_FILE);

        assertEquals(List.of(List.of(USER, job.toString(), "root", "root", "-rwxr-x---")), rows(result[CRONTAB]));
    }

    @Test
    void eachCommandIsClassified() throws Exception {
        Path job = script("bin");
        write(Paths.get("/var/spool/cron/" + USER), "0 1 * * * " + job + " a", "0 2 * * * ls -l",
                "0 3 * * * /no/such/job", "0 4 * * * " + jobs, "0 5 * * * cd /", "0 6 * * * 2>&1");

        Message[] result = run(new CrontabV2(), ONLY_USER, USER_FILE);

        assertEquals(List.of(List.of(USER, job.toString(), "root", "root", "-rwxr-x---")), rows(result[CRONTAB]));
        // The job's folder and its ancestors, /tmp itself left out.
        List<List<Object>> dirs = rows(result[DIR]);
        assertEquals(List.of(USER, jobs.toString(), "root", "root", "drwx------"), dirs.get(0));
        assertEquals(jobs.resolve("bin").toString(), dirs.get(1).get(1));
        assertEquals(2, dirs.size());
        List<List<Object>> skipped = rows(result[SKIPPED]);
        // Of the six lines, only ls and /no/such/job give skipped rows; the folder line turns into
        // the NOT_DIR/FILE message, while cd and the bare redirection give neither.
        assertEquals(2, skipped.size());
        // A command found on the search path carries its resolved location and ls-style
        // attributes; the missing one at 142 has nulls there. Both record the crontab they came
        // from.
        assertEquals(Arrays.asList(USER, "ls", 0, 1, "sys_obj", "ls -l ", which("ls"), "root", "root", "-rwxr-xr-x",
                "/var/spool/cron/" + USER), skipped.get(0));
        assertEquals(Arrays.asList(USER, "/no/such/job", 0, 1, "sys_obj", "/no/such/job ", null, null, null, null,
                "/var/spool/cron/" + USER), skipped.get(1));
        assertEquals(List.of(List.of("NOT_DIR/FILE", "Informational", jobs.toString())), rows(result[MSGS]));
    }

    @Test
    void errorsEndTheRunWithOneMessage() throws Exception {
        // Two values for one name make readSimpleParameter throw, and the run returns only the
        // ERROR_LOG message.
        Message[] twice = run(new CrontabV2(), "CRON_USER_P=a", "CRON_USER_P=b");
        assertEquals(1, twice.length);
        assertEquals("ERROR_LOG", twice[0].getTable());
        assertEquals(List.of(List.of("Parameter CRON_USER_P cannot have more than one value.")), rows(twice[0]));

        // A spool entry that points nowhere makes grep fail with status 2.
        Path spool = write(Paths.get("/var/spool/cron/" + USER + "x")).getParent();
        // The empty USERx file exists only so that write creates /var/spool/cron and records it
        // for removal; the dangling link beside it is pushed so cleanup removes the link, not its
        // missing target.
        made.push(Files.createSymbolicLink(spool.resolve(USER), Paths.get("/no/such/crontab")));
        Message[] failed = run(new CrontabV2(), ONLY_USER, USER_FILE);
        assertEquals(1, failed.length);
        String text = rows(failed[0]).get(0).get(0).toString();
        // Only the user name and the ending of the text are checked, not the whole command it
        // reports.
        assertTrue(text.contains(USER) && text.endsWith("script execution was not finished correctly."), text);
    }

    @Test
    void testVariantRenamesTheTables() throws Exception {
        write(Paths.get("/var/spool/cron/" + USER), "0 1 * * * " + script("t"), "0 2 * * * /etc");
        Message[] stock = run(new CrontabV2(), ONLY_USER, USER_FILE);

        Message[] test = run(new CrontabV2test(), ONLY_USER, USER_FILE);

        List<String> names = new ArrayList<>();
        for (int i = 0; i < test.length; i++) {
            names.add(test[i].getTable());
            // The same index pairs a stock table with its renamed twin, so the rows must match
            // table by table.
            assertEquals(rows(stock[i]), rows(test[i]));
        }
        assertEquals(List.of("UNIX_WWEP_CRONTAB_DIR_T2", "UNIX_WWEP_CRONTAB_T2", "UNIX_WWEP_CRONTAB_SKIPPED_T2",
                "UNIX_WWEP_CRONTAB_MSGS_T2"), names);
    }

    @Test
    void jobsBelowARemoteMountAreSkipped() throws Exception {
        Path remote = script("data");
        Path sibling = script("data2");
        // Only data is below the nfs mount; data2 shares its name as a string prefix but is a
        // sibling folder, so it must still count as local.
        write(Paths.get(System.getenv("MOUNT_TABLE")), "/dev/sda1 on / type ext4 (rw)",
                "srv:/export on " + remote.getParent() + " type nfs (rw)");
        write(Paths.get("/var/spool/cron/" + USER), "0 1 * * * " + remote, "0 2 * * * " + sibling);

        Message[] result = run(new CrontabV2(), ONLY_USER, USER_FILE);

        assertEquals(List.of(List.of(USER, sibling.toString(), "root", "root", "-rwxr-x---")), rows(result[CRONTAB]));
        assertEquals(List.of(Arrays.asList(USER, remote.toString(), 1, 0, "file", remote + " ", null, null, null, null,
                "/var/spool/cron/" + USER)), rows(result[SKIPPED]));

        // With INCL_REM_GATHERING=on the remote job is reported like the local one and nothing is
        // skipped.
        Message[] included = run(new CrontabV2(), ONLY_USER, USER_FILE, "INCL_REM_GATHERING=on");
        assertEquals(2, rows(included[CRONTAB]).size());
        assertEquals(List.of(), rows(included[SKIPPED]));
    }

    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
            "AIX   | srv /export DIR nfs3 Dec 01 10:00 rw",
            "HP-UX | DIR on srv:/export defaults on Mon Dec 1 10:00:00 2026",
            "SunOS | DIR on srv:/export remote/read/write/setuid/devices on Mon Dec 1 10:00:00 2026" })
    void otherSystemsReadTheirSpoolAndMountFormat(String os, String mountLine) throws Exception {
        Path remote = script("r");
        Path local = script("l");
        // The table mixes the root lines of several systems' formats ahead of the remote line, so
        // each os.name case has to pick out its own format.
        write(Paths.get(System.getenv("MOUNT_TABLE")), "/ on /dev/root read/write on Mon Dec 1 10:00:00 2026",
                "   /dev/hd4  /  jfs2  Dec 01 10:00 rw", mountLine.replace("DIR", remote.getParent().toString()));
        // These systems keep user crontabs in the crontabs subfolder of the spool.
        write(Paths.get("/var/spool/cron/crontabs/" + USER), "0 1 * * * " + remote, "0 2 * * * " + local);

        String osName = System.getProperty("os.name");
        // Switched only for this run and restored in finally, so the tests that follow see the
        // real name.
        System.setProperty("os.name", os);
        try {
            Message[] result = run(new CrontabV2(), ONLY_USER, USER_FILE);

            assertEquals(List.of(List.of(USER, local.toString(), "root", "root", "-rwxr-x---")), rows(result[CRONTAB]));
            assertEquals(remote.toString(), rows(result[SKIPPED]).get(0).get(1));
        } finally {
            System.setProperty("os.name", osName);
        }
    }

    @Test
    void unknownSystemGivesOneMessage() {
        String osName = System.getProperty("os.name");
        System.setProperty("os.name", "Plan9");
        try {
            // No parameters are needed, because the run ends before any crontab is read.
            Message[] result = run(new CrontabV2());

            assertEquals(List.of(List.of("os.detect", "Normal", "OS is not determined")), rows(result[MSGS]));
            assertEquals(List.of(), rows(result[CRONTAB]));
        } finally {
            System.setProperty("os.name", osName);
        }
    }
}
