/*
 * CharPredicate holding four chars: the int test passes them in constructor-argument order, then
 * the tested code point, to CharPredicate$_CC._lambda$standardOrAnyOf$35 and returns that result,
 * while the other methods pass this to $default$ helpers on CharPredicate$_CC.
 */
package com.vladsch.flexmark.util.misc;

import java.util.function.IntPredicate;

public final /* synthetic */ class CharPredicate$$ExternalSyntheticLambda22 implements CharPredicate {
    /**
     * The fields are declared out of order, but the constructor maps c to f$0, c2 to f$1, c3 to
     * f$2 and c4 to f$3, and test reads f$0 through f$3 in that order, so only the argument order
     * matters.
     */
    public final /* synthetic */ char f$3;
    public final /* synthetic */ char f$1;
    public final /* synthetic */ char f$2;
    public final /* synthetic */ char f$0;

    public /* synthetic */ CharPredicate$$ExternalSyntheticLambda22(char c, char c2, char c3, char c4) {
        this.f$0 = c;
        this.f$1 = c2;
        this.f$2 = c3;
        this.f$3 = c4;
    }

    @Override
    public final /* synthetic */ boolean test(int ch) {
        return CharPredicate$_CC._lambda$standardOrAnyOf$35(this.f$0, this.f$1, this.f$2, this.f$3, ch);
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
