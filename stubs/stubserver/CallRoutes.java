/*
 * Stand-in for the app's servers (stubs/): the endpoints of the call jobs, answering from the Store.
 */
package stubserver;

final class CallRoutes {

    private CallRoutes() {
    }

    static void register(AppServer server) {
    }
}
