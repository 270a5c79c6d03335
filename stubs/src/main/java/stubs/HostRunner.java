/*
 * Stand-in for the host program that loads a collector: it creates the collector named by the
 * first argument, hands it the NAME=VALUE parameters that follow (a name given twice has two
 * values), calls executeV2() and prints what the collector describes and the rows it returns.
 */
package stubs;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;
import com.ibm.jacx.local.AbstractLocalCollector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HostRunner {

    public static void main(String[] args) throws Exception {
        AbstractLocalCollector collector = (AbstractLocalCollector) Class.forName(args[0])
                .getDeclaredConstructor().newInstance();
        Map<String, List<String>> values = new HashMap<>();
        for (String arg : Arrays.asList(args).subList(1, args.length)) {
            int eq = arg.indexOf('=');
            values.computeIfAbsent(arg.substring(0, eq), k -> new ArrayList<>()).add(arg.substring(eq + 1));
        }
        collector.setParameterValues(values);
        Message[] result = collector.executeV2();

        System.out.println(collector.getDescription());
        System.out.println("Release: " + collector.getReleaseNumber());
        System.out.println("Compatible OS: " + String.join(", ", collector.getCompatibleOS()));
        System.out.println("Parameters: " + collector.getParameters());
        for (Message message : result) {
            System.out.println();
            System.out.println("Table " + message.getTable());
            for (CollectorV2.CollectorTable table : collector.getTables()) {
                if (table.getTableName().equals(message.getTable())) {
                    List<String> names = new ArrayList<>();
                    table.getColumns().forEach(c -> names.add(c.getName()));
                    System.out.println("  " + String.join(" | ", names));
                }
            }
            if (message.isEmptyRun()) {
                System.out.println("  (empty run)");
            }
            for (Object[] row : message.getDataVector()) {
                System.out.println("  " + Arrays.toString(row));
            }
        }
    }
}
