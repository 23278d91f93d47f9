/*
 * Stand-in for the app's servers (stubs/): the endpoints of the account jobs, answering from the Store.
 */
package stubserver;

final class AccountRoutes {

    private AccountRoutes() {
    }

    static void register(AppServer server) {
    }
}
