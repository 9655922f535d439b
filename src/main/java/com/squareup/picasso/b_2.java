package com.squareup.picasso;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import okio.Okio;
import okio.Source;

import java.io.IOException;

class b_2 extends RequestHandler {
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

    static String j(Request request) {
        return request.uri.toString().substring(b_2.d);
    }

    @Override
    public boolean canHandleRequest(Request data) {
        Uri uri = data.uri;
        // This only matches file URIs whose first path segment is android_asset.
        return "file".equals(uri.getScheme()) && !uri.getPathSegments().isEmpty() && "android_asset".equals(uri.getPathSegments().get(0));
    }

    @Override
    public RequestHandler.Result load(Request request, int policy) throws IOException {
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

        Source source = Okio.source(this.c.open(b_2.j(request)));
        return new RequestHandler.Result(source, Picasso.LoadedFrom.DISK);
    }
}
