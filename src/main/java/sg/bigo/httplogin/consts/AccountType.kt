/*
 * Lists the login account kinds with the integer code each sends; the codes are fixed per constant
 * and skip 2–10 and 18.
 */
package sg.bigo.httplogin.consts

/**
 * The account type that user use to login.
 */
enum class AccountType(val value: Int) {
    Phone(value = 1),
    IMO(value = 11),
    Sina(value = 12),
    QQ(value = 13),
    Twitter(value = 14),
    Facebook(value = 15),
    VK(value = 16),
    Google(value = 17),
    Instagram(value = 19),
    OK(value = 20),
    WeChat(value = 21),
    TrueCaller(value = 22),
    ToB(value = 23),
    ToBChannel(value = 24),
    Huawei(value = 25);
}
