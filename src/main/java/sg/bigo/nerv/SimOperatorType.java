/*
 * Carrier categories with SIM_UNKNOWN declared first, giving it ordinal 0.
 */
package sg.bigo.nerv;

public enum SimOperatorType {
    SIM_UNKNOWN,
    SIM_CM,
    SIM_CU,
    SIM_CT
}
