/*
 * Inflates the list layout, sets an adapter whose two row actions both go to openApp, and starts
 * the other-apps request at once. The adapter stays empty until a reply with a body arrives. A
 * failed call is only logged and leaves the list empty, with no message to the user.
 */
package fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garsanor.renfeatendo.BaseActitivity;
import com.garsanor.renfeatendo.R;

import app.api.ApiManager;
import app.model.AppInfo;
import app.otherapps.OtherAppsAdapter;
import app.ui.AppConstants;

import java.util.List;

import kotlin.Unit;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the maker's other apps, fetched through ApiManager's other-apps client. A row's button
 * opens the app when it is installed, otherwise its store page.
 */
public class OtherAppsFragment extends Fragment {

    /**
     * Returns Unit so the method reference fits the adapter's Kotlin function parameters. The host
     * activity is cast to BaseActitivity, so the fragment must live in one.
     */
    private Unit openApp(String packageName) {
        BaseActitivity activity = (BaseActitivity) requireActivity();
        startActivity(activity.buildOpenAppIntent(activity, packageName));
        return Unit.INSTANCE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_other_apps, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerOtrasApps);
        // Both actions are openApp, so either row button opens the same package through
        // buildOpenAppIntent.
        final OtherAppsAdapter adapter = new OtherAppsAdapter(this::openApp, this::openApp);
        recyclerView.setAdapter(adapter);
        // Retrofit calls back on its own executor: the list is bound on the main thread.
        ApiManager.Bootstrap.requireOtherAppsListClient().getOtherApps().enqueue(new Callback<List<AppInfo>>() {
            @Override
            public void onResponse(Call<List<AppInfo>> call, final Response<List<AppInfo>> response) {
                // A reply with no body, such as one with an error status in Retrofit, is ignored
                // and leaves the list as it was.
                if (response.body() != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.setApps(response.body());
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<List<AppInfo>> call, Throwable t) {
                // String.valueOf turns a null message into the text null before logging.
                Log.e(AppConstants.logTag, String.valueOf(t.getMessage()));
            }
        });
        return view;
    }
}
