package app.api;

import app.model.AppInfo;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * Retrofit client for the list of the maker's other apps.
 */
public interface OtherAppsListClient {

    @GET("otherapps")
    Call<List<AppInfo>> getOtherApps();
}
