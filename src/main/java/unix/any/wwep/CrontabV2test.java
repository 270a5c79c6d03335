/*
 * Wraps the stock crontab collector so that its tables and messages carry renamed test table
 * names. The constructor computes the renamed names once from the parent's tables. getTables
 * rebuilds the tables under those names, and executeV2 retargets the parent's messages to them,
 * both matching entries by array position.
 */
package unix.any.wwep;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

public class CrontabV2test 
    extends CrontabV2
{
    private String[] tableNames;
    
// modify Names of tables
    private String modifyTableName(String tableName)
    {
        // The last "_V" becomes "_T", so "ABC_V2" becomes "ABC_T2". A name without "_V" has its
        // first character replaced by "$", so "ABC" becomes "$BC".
        int idx = tableName.lastIndexOf("_V");
        
        if ( idx == -1)
        {
        return ("$"+tableName.substring(1));
        }
        
        StringBuffer sb = new StringBuffer();
        
        sb.append(tableName.substring(0, idx+1));
        sb.append("T");
        sb.append(tableName.substring(idx+2));
        
        return sb.toString();         
    }
    
    public CrontabV2test()
    {
        CollectorV2.CollectorTable[] stockTables = super.getTables();
        tableNames = new String[stockTables.length];
        for (int i = 0; i < stockTables.length; i++)
        {   
            // tableNames[i] pairs with the parent's i-th table.
            tableNames[i]= modifyTableName(stockTables[i].getTableName());
        }
    }
    
// Return test tables
    @Override
    public CollectorV2.CollectorTable[] getTables()
    {
        CollectorV2.CollectorTable[] stockTables = super.getTables();
        CollectorV2.CollectorTable[] newTables = new CollectorV2.CollectorTable[stockTables.length];
        
        for (int i = 0; i < newTables.length; i++)
        {
            newTables[i] = new CollectorV2.CollectorTable(tableNames[i]);
            for (int j = 0; j < stockTables[i].getColumns().size(); j++)
            {
                // Columns are copied in the parent's order.
                newTables[i].addColumn(stockTables[i].getColumns().get(j));
            }
        }
        return newTables;
    }
    
// Returns the stock messages moved to the test tables
   @Override
   public Message[] executeV2() {
      Message[] stockMessages = super.executeV2();
      for (int i = 0; i < stockMessages.length; i++) {
          // ERROR_LOG messages keep their table, and a message at position i gets tableNames[i].
          if (!stockMessages[i].getTable().equals("ERROR_LOG"))
              stockMessages[i].setTable(tableNames[i]);
      }
      return stockMessages;
   }


}
