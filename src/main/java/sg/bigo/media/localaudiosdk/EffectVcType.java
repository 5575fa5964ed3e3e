/*
 * Voice-change effect choices with no explicit values, so only declaration order tells them apart.
 */
package sg.bigo.media.localaudiosdk;

public enum EffectVcType {
    EFFECTVC_NONE,
    EFFECTVC_ROBOT,
    EFFECTVC_MONSTER,
    EFFECTVC_ALIEN;
}
