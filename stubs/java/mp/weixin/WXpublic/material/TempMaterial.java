// Stand-in for the WeChat official-account library (mp.weixin.WXpublic), written from this project's calls.
package mp.weixin.WXpublic.material;

/**
 * The answer to a temporary material upload (the project only declares it; nothing fills it).
 */
public class TempMaterial {
}
