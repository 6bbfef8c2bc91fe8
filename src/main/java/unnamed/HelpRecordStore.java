/*
 * Keeps one string in the "skillerHelp" record store and caches it in data. The constructor opens
 * the store, reads the first record and closes it; when nothing usable is stored, it writes a
 * default of twenty '0' characters. Each write deletes the whole store, recreates it and adds the
 * string as its only record, and the store is closed again after every use. Storage errors are
 * swallowed, which leaves rs null or the stored record unchanged.
 */
package unnamed;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class HelpRecordStore {
    /**
     * Null when opening failed; every use checks it first.
     */
    private RecordStore rs = null;
    private String data = null;
    
    public HelpRecordStore() {

        // check if we are initialized for the very first time to initialize
        // record store
        openStore();
        String temp = readRecord();
        closeStore();
        data = temp;
        // readRecord returns an empty string, never null, both for a missing record and for a
        // failed read, so either case leads to the default being written.
        if ((data == null) ||
                ((data != null) &&
                (data.equals("")))) {
            String d = "00000000000000000000";
            writeRecord(d);
        }
    }
    
    private void writeRecord(String str) {
        data = str;
        // Deleting first makes the new string replace the old one instead of becoming a second
        // record; the record store can only be deleted while closed, which the earlier closeStore
        // calls ensure.
        deleteStore();
        openStore();
        String record = data;
        // getBytes here and the String constructor in readRecord both use the platform default
        // encoding, so the text reads back as written on the same device.
        byte[] buf = record.getBytes();
        try {
            if (rs != null) {
                rs.addRecord(buf, 0, buf.length);
            } else {
                System.out.println("writeRecord: RS = null");
            }
        } catch (Exception E) {
        }
        closeStore();
    }
    
    private void openStore() {
        try {
            // Open or create the help record store
            rs =
                    RecordStore.openRecordStore("skillerHelp", true);
        } catch (Exception E) {
            rs = null;
        }
    }
    
    private void closeStore() {
        try {
            if (rs != null) {
                rs.closeRecordStore();
            } else {
                System.out.println("closeRecStore: RS = null");
            }
        } catch (Exception E) {
        }
    }
    
    /**
     * listRecordStores returns null when the application has no stores at all, so there is nothing
     * to delete; deleting a store that does not exist only raises an exception, which is ignored.
     */
    public static void deleteStore() {
        if (RecordStore.listRecordStores() != null) {
            try {
                RecordStore.deleteRecordStore("skillerHelp");
            } catch (Exception e) {
            }
        }
    }
    
    private String readRecord() {
        String str = "";
        
        try {
            if ((rs != null) &&
                    (rs.getNumRecords() > 0)) {
                StringRecordComparator comparator = new StringRecordComparator();
                RecordEnumeration re =
                        rs.enumerateRecords(null, comparator, false);
                try {
                    if (re.hasNextElement()) {
                        byte[] byteData = re.nextRecord();
                        str = new String(byteData);
                    }
                } finally {
                    re.destroy();
                }
            }
        } catch (Exception E) {
        }
        
        if (((str == null) ||
                (str.equals("")))) {
            return "";
        } else {
            return str;
        }
    }
    
    public final String getData() {
        return data;
    }
    
    /**
     * writeRecord already stores d in data, so data holds d even when the write to storage failed.
     */
    public final void setData(String d) {
        writeRecord(d);
        data = d;
    }
}
