/*
 * Stores and reads one string per record in a MIDP record store, encoded with writeUTF and decoded
 * with readUTF. readRecord opens an existing store only and turns any failure into a null result;
 * writeRecord creates the store when needed and lets failures propagate. Both close the store in
 * finally.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class RecordUtil
{
    //用bytearray读取
    public static String readRecord(final String storeName, final int recordId) {
        RecordStore store = null;
        String utf;
        try {
            store = RecordStore.openRecordStore(storeName, false);
            utf = new DataInputStream(new ByteArrayInputStream(store.getRecord(recordId))).readUTF();
        }
        catch (Exception ex) {
            utf = null;// 失败了返回的是null
        }
        finally {
            try {
                if (store != null) {
                    store.closeRecordStore();
                }
            }
            catch (Exception ex) {
            }
        }
        return utf;
    }
    
    public static void writeRecord(final String storeName, final int recordId, final String value) throws Exception {
        final RecordStore store = RecordStore.openRecordStore(storeName, true);
        try {
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            dataOutputStream.writeUTF(value);
            final byte[] byteArray = byteArrayOutputStream.toByteArray();
            // When the store already has records, recordId is overwritten; otherwise the string is
            // added as a new record, the id it gets is not read back, and recordId is not used.
            if (store.getNumRecords() >= 1) {// 已有记录时覆盖指定记录
                store.setRecord(recordId, byteArray, 0, byteArray.length);
            }
            else {
                store.addRecord(byteArray, 0, byteArray.length);
            }
        }
        finally {
            store.closeRecordStore();
        }
    }
}
