package com.kakao.maps;

import android.util.JsonWriter;

import java.io.IOException;

/** Stand-in for the older map SDK's GUI colour: ARGB components, written to the engine's GUI JSON. */
public final class GuiColor {
    public final int a;
    public final int r;
    public final int g;
    public final int b;

    public GuiColor(int r, int g, int b, int a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }

    public GuiColor(int argb) {
        this((argb >> 16) & 0xff, (argb >> 8) & 0xff, argb & 0xff, (argb >>> 24) & 0xff);
    }

    void toString(JsonWriter writer) throws IOException {
        writer.beginArray();
        writer.value(r).value(g).value(b).value(a);
        writer.endArray();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GuiColor)) {
            return false;
        }
        GuiColor c = (GuiColor) o;
        return c.a == a && c.r == r && c.g == g && c.b == b;
    }

    @Override
    public int hashCode() {
        return ((a * 31 + r) * 31 + g) * 31 + b;
    }
}
