/*
 * Stateless CharPredicate: the int test hands each code point to
 * CharPredicate$_CC._lambda$static$22 and returns that result unchanged, while every other method
 * passes this instance to a $default$ helper on CharPredicate$_CC.
 */
package com.vladsch.flexmark.util.misc;

import java.util.function.IntPredicate;

/**
 * Holds no fields, so an instance carries no state between calls and all of its behaviour comes
 * from the CharPredicate$_CC helpers.
 */
public final /* synthetic */ class CharPredicate$$ExternalSyntheticLambda10 implements CharPredicate {
    public /* synthetic */ CharPredicate$$ExternalSyntheticLambda10() {
    }

    @Override
    public final /* synthetic */ boolean test(int cp) {
        return CharPredicate$_CC._lambda$static$22(cp);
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
