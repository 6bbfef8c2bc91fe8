/*
 * Orders records by their bytes decoded as default-charset strings, mapping compareTo to
 * RecordComparator's -1, 0 and 1.
 */
package unnamed;

import javax.microedition.rms.RecordComparator;

final class StringRecordComparator implements RecordComparator {
    public final int compare(byte[] first, byte[] second) {
        int result;
        if ((result = (new String(first)).compareTo(new String(second))) == 0) {
            return 0;
        } else {
            return result < 0 ? -1 : 1;
        }
    }
}
