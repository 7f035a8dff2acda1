package com.evneto.khenshin.protocol;

/** An OPEN_AUTHORIZATION_APP message: the app to open so the user can authorize the payment. */
public class OpenAuthorizationApp {
    private Data data;

    public OpenAuthorizationApp() {
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /** The app to open, per platform. */
    public static class Data {
        private Android android;

        public Data() {
        }

        public Android getAndroid() {
            return android;
        }

        public void setAndroid(Android android) {
            this.android = android;
        }
    }

    /** The Android app to open. */
    public static class Android {
        private String packageName;

        public Android() {
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }
    }
}
