/*
 * Serializes a pay record to JSON text, building a new Gson on each call so the encoder holds no
 * state.
 */
package app.common.codec;

import com.google.gson.Gson;

import pay.iab.PayActionRecord;

/**
 * Turns a pay record into the JSON text that is reported to Dart, with the same JSON class that
 * IabPayManager stores the record with.
 */
public class PayMessageEncoder {

    public String encode(PayActionRecord record) {
        return new Gson().toJson(record);
    }
}
