package com.xh.photoplus.common.interceptor

/**
 * One step of a chain that turns an input [I] into an output [O]. A step reads the input from
 * the chain, may hand it on with [Chain.process], and returns the output.
 */
interface Interceptor<I, O> {

    fun intercept(chain: Chain<I, O>): O

    interface Chain<I, O> {
        /** The input as it reaches this step. */
        fun input(): I

        /** Runs the remaining steps with [input] and returns their output. */
        fun process(input: I): O
    }

    /**
     * Runs [interceptors] in order; the last one must answer without handing on.
     */
    class RealChain<I, O>(
        private val interceptors: List<Interceptor<I, O>>,
        private val index: Int,
        private val input: I
    ) : Chain<I, O> {

        override fun input(): I = input

        override fun process(input: I): O {
            if (index >= interceptors.size) {
                throw IllegalStateException("no interceptor answered at step $index")
            }
            return interceptors[index].intercept(RealChain(interceptors, index + 1, input))
        }
    }
}
