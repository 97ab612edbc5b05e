/*
 * Base ViewModel that holds an optional LifecycleOwner and two LiveData channels, progress-bar
 * state and toast text, which subclasses set and views observe. The observe overloads without an
 * owner use the constructor's owner. The value-setting helpers must run on the main thread, and
 * the post helpers may run on any thread. Coroutines start in GlobalScope on Main, and withIO
 * moves blocking work to the IO dispatcher.
 */
package com.xh.pdf.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class BaseViewModel() :ViewModel(){

    /**
     * Only this constructor sets lifeCycleOwner. With the no-arg constructor, the owner-less
     * overloads hit !! on null and throw.
     */
    constructor(lifeCycleOwner: LifecycleOwner) : this() {
        this.lifeCycleOwner = lifeCycleOwner
    }

    protected var lifeCycleOwner: LifecycleOwner? = null

    private val progressBar = MutableLiveData<Boolean>()

    private val toast = MutableLiveData<String>()

    protected fun <T> observe(liveData : MutableLiveData<T>, observer: Observer<T>){
        liveData.observe(lifeCycleOwner!!,observer)
    }

    fun toastObserver(owner: LifecycleOwner, observer: Observer<String>){
        toast.observe(owner,observer)
    }

     fun toastObserver(observer: Observer<String>){
         toastObserver(lifeCycleOwner!!,observer)
    }

    /**
     * postValue may be called from any thread. If several posts arrive before dispatch, only the
     * last one is delivered.
     */
    protected fun postShowToast(msg: String){
        toast.postValue(msg)
    }

    /**
     * Setting value directly requires the main thread.
     */
    protected fun showToast(msg: String){
        toast.value = msg

    }


    fun progressBarObserver(owner: LifecycleOwner,observer: Observer<Boolean>){
        progressBar.observe(owner,observer)
    }

    fun progressBarObserver(observer: Observer<Boolean>){
        progressBarObserver(lifeCycleOwner!!,observer)
    }

    protected fun showProgressBar(){
        progressBar.value = true
    }

    protected fun hideProgressBar(){
        progressBar.value = false
    }

    protected fun postHideProgressBar(){
        progressBar.postValue(false)
    }

    /**
     * The job is not tied to the ViewModel's lifecycle, so the returned Job is the only handle for
     * cancelling it.
     */
    protected fun launchMain(block: suspend CoroutineScope.() -> Unit): Job = GlobalScope.launch(Dispatchers.Main,
            CoroutineStart.DEFAULT, block)

    /**
     * Runs the block on IO and returns its result to the caller's dispatcher.
     */
    protected suspend fun <T> withIO(scope: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.IO, scope)



}
