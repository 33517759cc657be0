// Stand-in for the app's shop server (the real server can't be had): the handler of one
// operation, GET path, plain POST path or upload kind.
package server;

/**
 * Answers one request. Return a Map, List or Gson JsonElement (sent as JSON), a String (sent as
 * it is), or a byte[] (sent as a binary body). Throw {@link ShopServer.Fail} to answer in the
 * error shape the app's parsers read ({@code {"error_no": code, "message": text}}); any other
 * exception is answered as {@link ShopServer#ERR_SERVER}.
 */
@FunctionalInterface
public interface Operation {
    Object handle(Call call) throws Exception;
}
