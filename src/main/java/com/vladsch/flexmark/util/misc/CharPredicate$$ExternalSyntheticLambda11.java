/*
 * CharPredicate backed by a BitSet: the int test returns BitSet.get(cp), so a code point matches
 * exactly when its bit is set, and the other methods pass this to $default$ helpers on
 * CharPredicate$_CC.
 */
package com.vladsch.flexmark.util.misc;

import java.util.BitSet;
import java.util.function.IntPredicate;

public final /* synthetic */ class CharPredicate$$ExternalSyntheticLambda11 implements CharPredicate {
    public final /* synthetic */ BitSet f$0;

    public /* synthetic */ CharPredicate$$ExternalSyntheticLambda11(BitSet bitSet) {
        // The reference is kept, not copied, so later changes to the caller's BitSet change what
        // test returns.
        this.f$0 = bitSet;
    }

    /**
     * With bit 65 set, test(65) is true and test(66) false; a negative cp makes BitSet.get throw
     * IndexOutOfBoundsException.
     */
    @Override
    public final /* synthetic */ boolean test(int cp) {
        return this.f$0.get(cp);
    }

    @Override
    public /* synthetic */ CharPredicate negate_2() {
        return CharPredicate$_CC.$default$negate_2(this);
    }

    @Override
    public /* synthetic */ CharPredicate and(CharPredicate other) {
        return CharPredicate$_CC.$default$and(this, other);
    }

    @Override
    public /* synthetic */ IntPredicate negate() {
        return CharPredicate$_CC.$default$negate(this);
    }

    @Override
    public /* synthetic */ CharPredicate or(CharPredicate other) {
        return CharPredicate$_CC.$default$or(this, other);
    }

    @Override
    public /* synthetic */ boolean test(char value) {
        return CharPredicate$_CC.$default$test(this, value);
    }
}
