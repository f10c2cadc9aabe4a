// Stand-in for the Sina Weibo SDK (weibo4j), written from this project's calls.
package weibo4j.model;

/**
 * The SDK's configuration holder. The project only creates an empty one (as a form object of the
 * back office), so it has no members.
 */
public class Configuration {
}
