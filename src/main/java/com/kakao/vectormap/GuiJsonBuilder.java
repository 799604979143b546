/*
 * Serializes a tree of GuiView objects into one JSON object string. begin opens the writer and the
 * root object, addValue and addContent add keys to it, and build closes it and returns the text.
 * Views such as GuiImage use the mediator to register assets while they write.
 */
package com.kakao.vectormap;

import android.util.JsonWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

class GuiJsonBuilder {
    JsonWriter jsonWriter;
    OutputStream baos;
    IMediator mediator;

    GuiJsonBuilder(IMediator mediator) throws IOException {
        this.mediator = mediator;
    }

    GuiJsonBuilder begin() throws IOException {
        baos = new ByteArrayOutputStream();
        jsonWriter = new JsonWriter(new OutputStreamWriter(baos, "UTF-8"));
        jsonWriter.beginObject();
        return this;
    }

    GuiJsonBuilder addValue(String key, String value) throws IOException, RuntimeException {
        jsonWriter.name(key).value(value);
        return this;
    }

    /**
     * A null view adds nothing, so the key is absent from the output.
     */
    GuiJsonBuilder addContent(String key, GuiView view) throws IOException, RuntimeException {
        if (view == null) {
            return this;
        }

        jsonWriter.name(key);
        jsonWriter.beginObject();
        view.toJson(this);
        jsonWriter.endObject();

        return this;
    }

    String build() throws IOException {
        jsonWriter.endObject();
        jsonWriter.close();
        return baos.toString();
    }

    /**
     * After clear, begin must run again, since GuiView.toJson throws while the writer is null.
     */
    void clear() {
        baos = null;
        jsonWriter = null;
    }
}
