package com.squareup.picasso;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import okio.Okio;
import okio.Source;

import java.io.IOException;

class AssetRequestHandler extends RequestHandler {
    private static final int ASSET_PREFIX_LENGTH;
    private final Context context;
    private AssetManager assetManager;
    private final Object lock;

    static {
        // This is the prefix length, 22 characters, which is stripped from request URIs.
        ASSET_PREFIX_LENGTH = "file:///android_asset/".length();
    }

    AssetRequestHandler(Context context) {
        super();
        this.lock = new Object();
        this.context = context;
    }

    static String getFilePath(Request request) {
        return request.uri.toString().substring(ASSET_PREFIX_LENGTH);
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
        if(this.assetManager == null) {
            // Rechecking inside the lock means getAssets is fetched once, even with
            // concurrent loads.
            synchronized (this.lock) {
                if(this.assetManager == null) {
                    this.assetManager = this.context.getAssets();
                }
            }
        }

        Source source = Okio.source(this.assetManager.open(getFilePath(request)));
        return new RequestHandler.Result(source, Picasso.LoadedFrom.DISK);
    }
}
