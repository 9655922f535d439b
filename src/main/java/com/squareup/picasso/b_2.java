package com.squareup.picasso;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import j6.b0_2;

import java.io.IOException;

class b_2 extends w_2 {
    private static final int d;
    private final Context a;
    private AssetManager c;
    private final Object b;

    static {
        // This is the prefix length, 22 characters, which is stripped from request URIs.
        d = "file:///android_asset/".length();
    }

    b_2(Context context) {
        super();
        this.b = new Object();
        this.a = context;
    }

    static String j(u_2 request) {
        return request.d.toString().substring(b_2.d);
    }

    @Override
    public boolean c(u_2 data) {
        Uri uri = data.d;
        // This only matches file URIs whose first path segment is android_asset.
        return "file".equals(uri.getScheme()) && !uri.getPathSegments().isEmpty() && "android_asset".equals(uri.getPathSegments().get(0));
    }

    @Override
    public w_2.a_2 f(u_2 request, int policy) throws IOException {
        // Lazily obtain the asset manager
        if(this.c == null) {
            // Rechecking inside the lock on b means getAssets is fetched once, even with
            // concurrent loads.
            synchronized (this.b) {
                if(this.c == null) {
                    this.c = this.a.getAssets();
                }
            }
        }

        b0_2 source = j6.p_2.k(this.c.open(b_2.j(request)));
        return new w_2.a_2(source, r_2.e_2.DISK);
    }
}
