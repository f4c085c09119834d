/*
 * Base for the DAOs: shared column names and one DbHelper per instance.
 */
package hfg.data;

class Dao {
	
	protected static final String TAG = "Dao";

	protected static final String ID = "id";
	protected static final String NAME = "name";
	
	protected final DbHelper db = new DbHelper(FileUtil.dbName);
}
