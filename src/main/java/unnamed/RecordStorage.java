/*
 * Keeps one string record in the device record store named "skillerdb". save deletes the store,
 * re-creates it through open and adds a single record of the two values. load opens the store and
 * reads the first record of an enumeration ordered by StringRecordComparator. Both methods close
 * the store themselves and catch failures instead of passing them on.
 */
package unnamed;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RecordStorage {
    private RecordEnumeration enumerator = null;
    private RecordStore store = null;

    /** Replaces the stored record with the two values joined by '|'. */
    public final void save(String s, String command) {
        // Deleting first leaves only the new record: save("a", "b") stores the single record
        // "a|b".
        delete("skillerdb");

        open("skillerdb");

        try {
            append2(s + '|' + command);

        } catch (Exception e) {
            close();
        }

        close();
    }

    public final String load() {
        open("skillerdb");

        String result = null;

        // Returns "" when the store is empty and null when a step throws. If open failed, store is
        // null, the not-open check throws, the catch closes, and result stays null.
        try {
            String record = "";

            if (enumerator != null) {
                throw new IllegalStateException("RecordStore is read only");
            }

            if (store == null) {
                throw new IllegalStateException("RecordStore is not open");
            }

            if (store.getNumRecords() > 0) {
                StringRecordComparator comparator = new StringRecordComparator();
                RecordEnumeration records;

                // false means the enumeration does not track later changes; destroy in finally
                // releases it even if reading throws.
                records = store.enumerateRecords(null, comparator, false);

                try {
                    if (records.hasNextElement()) {
                        // Decoded with the platform default charset, the same one append2 encodes
                        // with.
                        record = new String(records.nextRecord());
                    }
                } finally {
                    records.destroy();
                }
            }

            result = record;

            if (result.equals(""))
                result = "";
        } catch (Exception e) {
            close();
        }

        close();

        return result;
    }

    public final boolean open(String s) {
        boolean result = true;

        try {
            // true creates the store if it does not exist; on failure the method returns false
            // with store left null.
            store = RecordStore.openRecordStore(s, true);
        } catch (Exception e) {
            result = false;
            store = null;

            close();
        }

        return result;
    }

    public final void close() {
        if (enumerator != null) {
            enumerator.destroy();
        }

        try {
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (Exception e) {
        }

        // Cleared even when closing throws.
        store = null;
    }

    public final void delete(String s) {
        // listRecordStores returns null when this suite owns no stores, leaving nothing to delete;
        // a missing store makes deleteRecordStore throw, which is caught.
        String[] stores = RecordStore.listRecordStores();

        if (stores == null) {
            return;
        }

        try {
            RecordStore.deleteRecordStore(s);
        } catch (Exception e) {
            close();
        }
    }

    public final void append2(String command) throws RecordStoreException {
        // Encoded with the platform default charset; the store must already be open, or
        // IllegalStateException is thrown.
        byte[] data = command.getBytes();

        if (enumerator != null) {
            throw new IllegalStateException("RecordStore is read only");
        }

        if (store != null) {
            store.addRecord(data, 0, data.length);
        } else {
            throw new IllegalStateException("RecordStore is not open");
        }
    }
}
