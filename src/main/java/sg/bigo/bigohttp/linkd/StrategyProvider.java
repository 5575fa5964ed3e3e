/*
 * Supplies the integer strategy that LinkdChannelInterceptor reads on each intercept.
 */
package sg.bigo.bigohttp.linkd;

public interface StrategyProvider {
    int getStrategy();
}
