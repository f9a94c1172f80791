package com.gv.card.service.host;

import com.gv.card.service.tracker.StateStore;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

/**
 * Builds the start's whole headless and waits for the Swing event thread.
 */
public final class TestHost {
    public interface EdtTask {
        void run() throws Exception;
    }

    private TestHost() {
    }

    public static IpGatewayExample build() throws Exception {
        return build(store -> {
        });
    }

    /** The card changes run in the same task as the build, before any value reaches the panels. */
    public static IpGatewayExample build(Consumer<StateStore> cardChanges) throws Exception {
        IpGatewayExample[] host = new IpGatewayExample[1];
        onEdt(() -> {
            host[0] = new IpGatewayExample();
            cardChanges.accept(host[0].store);
        });
        return host[0];
    }

    /** Sets a value as the card does and waits until the panels have it. */
    public static void card(IpGatewayExample host, String id, Object value) throws Exception {
        host.store.set(Collections.singletonMap(id, value));
        flush();
    }

    /** Runs the task on the Swing event thread, then waits for what it queued there. */
    public static void onEdt(EdtTask task) throws Exception {
        Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                task.run();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
        flush();
    }

    public static void flush() throws Exception {
        for (int i = 0; i < 3; i++) {
            SwingUtilities.invokeAndWait(() -> {
            });
        }
    }

    /** @return the components of that type shown under the root, in order */
    public static <T extends Component> List<T> find(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component component : root.getComponents()) {
            if (type.isInstance(component)) {
                found.add(type.cast(component));
            }
            if (component instanceof Container) {
                found.addAll(find((Container) component, type));
            }
        }
        return found;
    }
}
