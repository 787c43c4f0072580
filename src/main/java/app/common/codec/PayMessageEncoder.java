package app.common.codec;

import c.f.d.e_2;

import pay.iab.PayActionRecord;

/**
 * Turns a pay record into the JSON text that is reported to Dart, with the same JSON class that
 * IabPayManager stores the record with.
 */
public class PayMessageEncoder {

    public String encode(PayActionRecord record) {
        return new e_2().ʻ(record);
    }
}
