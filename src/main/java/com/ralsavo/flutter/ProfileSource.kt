package com.ralsavo.flutter

/**
 * Flutter profile入口情况
 */
enum class ProfileSource(private val value: Int) {

    /**
     * getValue returns these declared numbers, not the ordinal: Default has ordinal 0 but value 1.
     */
    Default(1), // 默认情况
    MomentAvatar(2), // 动态头像
    RankAvatar(3), // 排行榜头像
    RankShare(4), // 排行榜分享
    FlowerPush(5), // 小红花推送
    FollowingMaster(6),
    FollowingGuest(7),
    FollowerMaster(8),
    FollowerGuest(9),
    Friends(10), // 互相关注
    FollowPush(11), // 关注推送
    H5Detail(12), // H5
    Push(13), // 推送
    Ring(14), // 铃声
    MomentPopular(15), // 动态-推荐
    DetailAvatar(16), // 详情头像
    DetailMore(17), // 详情更多
    RingHomeRank(18),
    RingHomeLast(19),
    RingCanvassRank(20),
    RingCanvassLast(21),
    RingCanvassHeader(22);

    /**
     * Use this number rather than ordinal, so reordering entries keeps each value.
     */
    public final fun getValue(): Int {
        return value
    }
}
