/*
 * Stand-in for the app's servers (stubs/): the endpoints of the clinic jobs, answering from the Store.
 */
package stubserver;

final class ClinicRoutes {

    private ClinicRoutes() {
    }

    static void register(AppServer server) {
    }
}
