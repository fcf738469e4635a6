// Stand-in for the SK210's device SDK (com.topwise.cloudpos.aidl, obfuscated names as the project imports them;
// a device SDK that can't be had here): the print builder. It lays text items (24 px a line) and bitmap items
// one under the other on a bitmap as wide as the paper (384 px) or the widest bitmap item.
package com.topwise.cloudpos.aidl.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import java.util.ArrayList;
import java.util.List;

public class f_2 {
    private static final int LINE = 24;
    private final List<Object> items = new ArrayList<>();

    public static f_2 d() {
        System.out.println("SK210 print builder");
        return new f_2();
    }

    public void g(Context context) {
        System.out.println("SK210 print builder for " + context.getPackageName());
    }

    public void c() {
        System.out.println("SK210 print builder cleared");
        items.clear();
    }

    public void b(h_2 text) {
        System.out.println("SK210 print builder text \"" + text.text.replace("\n", "\\n") + "\"");
        items.add(text);
    }

    public void a(d_2 bitmap) {
        System.out.println("SK210 print builder bitmap " + bitmap.width + "x" + bitmap.height);
        items.add(bitmap);
    }

    /** Text lines: one per line break, plus the last one if it does not end with a line break. */
    private static String[] lines(h_2 item) {
        String text = item.text.endsWith("\n") ? item.text.substring(0, item.text.length() - 1) : item.text;
        return text.split("\n", -1);
    }

    public Bitmap e() {
        int width = 384, height = 0;
        for (Object item : items) {
            if (item instanceof d_2) width = Math.max(width, ((d_2) item).width);
            height += item instanceof d_2 ? ((d_2) item).height : LINE * lines((h_2) item).length;
        }
        Bitmap page = Bitmap.createBitmap(width, Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(page);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setTextSize(LINE - 4);
        int y = 0;
        for (Object item : items) {
            if (item instanceof d_2) {
                d_2 b = (d_2) item;
                canvas.drawBitmap(b.bitmap, null, new Rect(0, y, b.width, y + b.height), paint);
                y += b.height;
            } else {
                for (String line : lines((h_2) item)) canvas.drawText(line, 0, y += LINE, paint);
            }
        }
        System.out.println("SK210 print builder lays out " + width + "x" + page.getHeight());
        return page;
    }
}
