/*
 * Declares a single method that supplies the secret string used for signing.
 */
package sg.bigo.bigohttp.sign;

public interface SignSecretProvider {
    String getSecret();
}
