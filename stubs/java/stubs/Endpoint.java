// Stands in for one endpoint of the app's servers: the handler interface.
package stubs;

/** Stands in for one server endpoint: computes the reply to a call from the call and the model. */
public interface Endpoint {
    Reply handle(Call call) throws Exception;
}
