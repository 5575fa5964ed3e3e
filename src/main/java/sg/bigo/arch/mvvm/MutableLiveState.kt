/*
 * A LiveState whose postValue is public, so code outside the class hierarchy can push values.
 */
package sg.bigo.arch.mvvm

class MutableLiveState<T> : LiveState<T>() {

    public override fun postValue(value: T) {
        super.postValue(value)
    }

}
