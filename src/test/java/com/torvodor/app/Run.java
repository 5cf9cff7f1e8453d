package com.torvodor.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.torvodor.app.core.App;

import kotlinx.coroutines.GlobalScope;

import org.robolectric.shadows.ShadowNetworkCapabilities;

import unnamed.AppComponent2;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import standins.server.WebServiceStandIn;

/** Test runs: a device that is online, a signed-in user, waiting for work on other threads. */
public final class Run {
    private Run() {
    }

    /** The web service replacement, started where the app's configuration points, and the device online. */
    public static WebServiceStandIn server(Context context) throws IOException {
        WebServiceStandIn server = new WebServiceStandIn(context);
        server.start();
        online(context);
        return server;
    }

    /** The device's active network reaches the internet. */
    public static void online(Context context) {
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    /** Signs in through the app's own network service, as the sign-in screen does. */
    public static void signIn(Context context, String email, String password) {
        ((AppComponent2) App.appComponent).networkServiceProvider.get()
                .authenticate(GlobalScope.INSTANCE, context, email, password, false, false, false).blockingFirst();
    }

    /** Downloads the app configuration through the app's own repository, as its download screen does. */
    public static void downloadConfiguration() {
        ((AppComponent2) App.appComponent).tokenProvider.get().fetchConfigValid().blockingFirst();
    }

    /** Runs the main looper until the condition holds. */
    public static boolean until(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.getAsBoolean();
    }
}
