/*
 * Base for objects that subscribe themselves to the Otto Bus they are given; a flag makes repeated
 * register or unregister calls do nothing.
 */
package app.analytics;

import com.squareup.otto.Bus;

public abstract class BaseRegistrable {
    private boolean registered;
    protected Bus registry;

    public BaseRegistrable(Bus registry) {
        this.registry = registry;
    }

    public void register() {
        if (!this.registered) {
            this.registry.register(this);
            this.registered = true;
        }
    }

    public void unregister() {
        if (this.registered) {
            this.registry.unregister(this);
            this.registered = false;
        }
    }
}
