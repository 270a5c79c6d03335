/*
 * Stand-in for the host framework's collector type, which the host program supplies at run time
 * and which can't be had here. It holds only what this project's collector and the runner call.
 */
package com.ibm.jac;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public interface CollectorV2 {

    int getReleaseNumber();

    String getDescription();

    String[] getCompatibleOS();

    Vector getParameters();

    CollectorTable[] getTables();

    Message[] executeV2();

    /** A table that the collector fills: its name and its columns, in order. */
    class CollectorTable {
        private final String tableName;
        private final List<Column> columns = new ArrayList<>();

        public CollectorTable(String tableName) {
            this.tableName = tableName;
        }

        public void addColumn(Column column) {
            columns.add(column);
        }

        public String getTableName() {
            return tableName;
        }

        public List<Column> getColumns() {
            return columns;
        }

        /** A column: its name, its java.sql.Types code and its size. */
        public static class Column {
            private final String name;
            private final int sqlType;
            private final int size;

            public Column(String name, int sqlType, int size) {
                this.name = name;
                this.sqlType = sqlType;
                this.size = size;
            }

            public String getName() {
                return name;
            }
        }
    }
}
