/*
 * Stand-in for the app's servers (stubs/): the endpoints of the patient jobs, answering from the Store.
 */
package stubserver;

final class PatientRoutes {

    private PatientRoutes() {
    }

    static void register(AppServer server) {
    }
}
