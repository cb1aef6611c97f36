package cams.org.sql;

import cams.org.cson.Cson;

public class Main {

    public static void main(String[] args) {
        /**
         * instantiating a object with a database connection
         */
        JDBConnection pgsql = new JDBConnection("postgresql", "localhost", 5432, "test", "postgres", "masterkey");
        // The two placeholders are bound in order, 111 to user_id and the second argument to
        // user_pass.
        SQLTable mytable = pgsql.simpleExecuteQuery("SELECT * FROM _user WHERE user_id = ? AND user_pass = ?", Integer.parseInt("111") , "masterkey").asTable();
        /**
         * printing the number of rows
         */
        System.out.println(mytable.getRowsCount());
        Cson cson = new Cson();
        // Passes the column names and every row as strings, with null cells staying null.
        cson.add("publish", mytable.getColumns(), mytable.getUTF8Rows()); //columns, data
        System.out.println(cson);
    }
   
    
}
