/*
 * CharPredicate bound to one String: the int test passes that string and the code point to
 * CharPredicate$_CC._lambda$anyOf$36 and returns the result as is, while negate_2, and, negate, or
 * and the char test pass this instance to matching $default$ helpers on CharPredicate$_CC.
 */
package com.vladsch.flexmark.util.misc;

import java.util.function.IntPredicate;

public final /* synthetic */ class CharPredicate$$ExternalSyntheticLambda0 implements CharPredicate {
    /**
     * Stored exactly as passed, with no null check or copy here, and read again on every int test.
     */
    public final /* synthetic */ String f$0;

    public /* synthetic */ CharPredicate$$ExternalSyntheticLambda0(String s) {
        this.f$0 = s;
    }

    @Override
    public final /* synthetic */ boolean test(int cp2) {
        return CharPredicate$_CC._lambda$anyOf$36(this.f$0, cp2);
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
