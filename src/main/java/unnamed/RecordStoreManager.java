/*
 * Keeps a single text record in the device record store "skillerdb" through the MIDP RMS API.
 * saveRecord replaces the whole store with one "name|timestamp" record, and readRecord reads it
 * back. Both methods open the store, work on it and close it again, so the store is not left open
 * between calls.
 */
package unnamed;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RecordStoreManager {

   private RecordStore recordStore = null;
   private RecordEnumeration recordEnumeration = null;

   /**
    * Deleting the store first makes the new record its only one. Errors while adding are
    * swallowed, and the second close is harmless because closeStore checks for null.
    */
   public final void saveRecord(String name, String timestamp) {
      deleteStore("skillerdb");
      openStore("skillerdb");
      try {
         addRecord("" + name + "|" + timestamp);
      } catch (Exception e) {
         closeStore();
      }
      closeStore();
   }

   /**
    * Returns the first record in StringRecordComparator order as text, "" when the store is empty,
    * or null when opening or reading fails.
    */
   public final String readRecord() {
      openStore("skillerdb");
      String record = null;
      try {
         String string = "";
         if (recordEnumeration != null) {
            throw new IllegalStateException("RecordStore is read only");
         }
         if (recordStore == null) {
            throw new IllegalStateException("RecordStore is not open");
         }
         if (recordStore.getNumRecords() > 0) {	
            StringRecordComparator comparator = new StringRecordComparator();
            RecordEnumeration enumeration = recordStore.enumerateRecords(null, comparator, false);
            try {
               if (enumeration.hasNextElement()) {
                  string = new String(enumeration.nextRecord());
               }
            } finally {
               enumeration.destroy();
            }
         }
         record = string.equals("") ? "" : string;
      } catch (Exception e) {
         closeStore();
      }
      closeStore();
      return record;
   }

   public final boolean openStore(String name) {
      try {
         recordStore = RecordStore.openRecordStore(name, true);
         return true;
      } catch (Exception e) {
         recordStore = null;
         closeStore();
         return false;
      }
   }

   public final void closeStore() {
      if (recordEnumeration != null) {
         recordEnumeration.destroy();
      }
      try {
         if (recordStore != null) {
            recordStore.closeRecordStore();
         }
      } catch (Exception e) {
      }
      recordStore = null;
   }

   public final void deleteStore(String name) {
			// With no record stores on the device there is nothing to delete; a missing store or
			// any other failure is swallowed.
			if (RecordStore.listRecordStores() == null) {
				return;
			}
      try {
         RecordStore.deleteRecordStore(name);
         return;
      } catch (Exception e) {
         closeStore();
      }
   }

   /**
    * Stores the entry as bytes in the platform default encoding. The store must be open, and store
    * errors are rethrown as IllegalStateException.
    */
   public final void addRecord(String entry) {
			byte[] b = null;
			b = entry.getBytes();
			if (recordEnumeration != null) {
				throw new IllegalStateException("RecordStore is read only");
			}
			if (recordStore == null) {
				throw new IllegalStateException("RecordStore is not open");
			}
			try {
				recordStore.addRecord(b, 0, b.length);
			} catch (RecordStoreException e) {
				throw new IllegalStateException(e.getMessage());
			}
   }
}
