/*
 * Collects views into a single UTF-8 JSON object, each under a caller-chosen name, and returns it
 * as a string. The required call order is begin, then any number of addContent calls, then build.
 * Each view writes its own fields through the shared writer and registers images with the stored
 * asset controller.
 */
package com.kakao.maps;

import android.util.JsonWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

class GuiJsonBuilder {

    private JsonWriter jsonWriter;
    private OutputStream baos;
    private IAssetController assetController;

    GuiJsonBuilder(IAssetController assetController) throws IOException {
        this.assetController = assetController;
    }

    GuiJsonBuilder begin() throws IOException {
        baos = new ByteArrayOutputStream();
        jsonWriter = new JsonWriter(new OutputStreamWriter(baos, "UTF-8"));
        jsonWriter.beginObject();
        return this;
    }

    /**
     * A null view is skipped entirely, so its name never appears in the output.
     */
    GuiJsonBuilder addContent(String primary, GuiView view) throws IOException {
        if (view != null) {
            jsonWriter.name(primary);
            jsonWriter.beginObject();
            view.toString(assetController, jsonWriter);
            jsonWriter.endObject();
        }
        return this;
    }

    String build() throws IOException {
        jsonWriter.endObject();
        // Closing flushes the buffered writer into the byte stream; without it the returned string
        // could be incomplete.
        jsonWriter.close();
        return baos.toString();
    }

}
