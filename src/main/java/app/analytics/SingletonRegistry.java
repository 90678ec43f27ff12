/*
 * Supplies the app-wide Otto Bus, created once on the first getRegistry call, together with nested
 * holder classes that wrap a string value, a token, filter state, a named flag, a recommended
 * bundle or a bundle summary. The Marker classes have no fields at all.
 */
package app.analytics;

import com.calvitra.catalog.data.FiltersState;
import com.calvitra.catalog.dynamicbundling.model.RecommendedBundle;

import com.squareup.otto.Bus;

/**
 * Holds one shared Bus plus small value holders.
 */
public abstract class SingletonRegistry {
    /**
     * volatile is needed for the double-checked locking below, so other threads never see a partly
     * built Bus.
     */
    private static volatile Bus instance;

    public static Bus getRegistry() {
        if (SingletonRegistry.instance == null) {
            // The lock is taken only while no Bus exists; checking again inside stops two racing
            // threads from each creating one.
            synchronized (SingletonRegistry.class) {
                if (SingletonRegistry.instance == null) {
                    SingletonRegistry.instance = new Bus();
                }
            }
        }
        return SingletonRegistry.instance;
    }

    public static class ValueHolder {
        private String value;

        public ValueHolder(String found) {
            this.value = found;
        }

        public String getValue() {
            return this.value;
        }
    }

    public static class TokenHolder {
        private String token;

        public TokenHolder(String token) {
            this.token = token;
        }

        public String getToken() {
            return this.token;
        }
    }

    public static class FiltersHolder {
        private FiltersState filters;

        public FiltersHolder(FiltersState filters) {
            this.filters = filters;
        }

        public FiltersState getFilters() {
            return this.filters;
        }
    }

    public static class FlagRecord {
        private boolean enabled;
        private String name;

        public FlagRecord(String name, boolean enabled) {
            this.name = name;
            this.enabled = enabled;
        }
    }

    public static class BundleHolder {
        private RecommendedBundle bundle;

        public BundleHolder(RecommendedBundle bundle) {
            this.bundle = bundle;
        }

        public RecommendedBundle getBundle() {
            return this.bundle;
        }
    }

    public static class BundleInfo {
        private int bundleId;
        private String title;
        private int itemCount;
        private String subtitle;

        /**
         * The parameter order (bundleId, title, itemCount, subtitle) differs from the order the
         * fields are assigned in, so callers must follow the signature.
         */
        public BundleInfo(int bundleId, String title, int itemCount, String subtitle) {
            this.bundleId = bundleId;
            this.itemCount = itemCount;
            this.title = title;
            this.subtitle = subtitle;
        }

        public int getItemCount() {
            return itemCount;
        }

        public int getBundleId() {
            return bundleId;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * These have no fields, so only their type tells them apart.
     */
    public static class MarkerKey {
    }

    public static class MarkerEmpty {
    }

    public static class MarkerBundle {
    }

    public static class MarkerSpace {
    }

    public static class MarkerHolder {
    }
}
