// Stands in for the app's servers: the list of endpoint groups served.
package stubs;

/** The list of the stand-in's endpoint groups (each stands in for the endpoints of some screens). */
final class Endpoints {
    private Endpoints() {
    }

    static void registerAll(StandInServer server) {
        RegistrationEndpoints.register(server);
        AccountEndpoints.register(server);
        PlanEndpoints.register(server);
        HomeEndpoints.register(server);
        PaymentEndpoints.register(server);
        SignedInEndpoints.register(server);
    }
}
