/*
 * CharPredicate built over two other predicates: the int test passes first, second and the code
 * point to CharPredicate$_CC.$private$lambda$or$31 and returns its result, while the other methods
 * pass this to $default$ helpers on CharPredicate$_CC.
 */
package com.vladsch.flexmark.util.misc;

import java.util.function.IntPredicate;

public final /* synthetic */ class CharPredicate$$ExternalSyntheticLambda28 implements CharPredicate {
    /**
     * Both operands are stored as given, with no null check here, and f$0 always precedes f$1 in
     * the helper call, so swapping the constructor arguments swaps the helper's arguments.
     */
    public final /* synthetic */ CharPredicate f$0;
    public final /* synthetic */ CharPredicate f$1;

    public /* synthetic */ CharPredicate$$ExternalSyntheticLambda28(CharPredicate first, CharPredicate second) {
        this.f$0 = first;
        this.f$1 = second;
    }

    @Override
    public final /* synthetic */ boolean test(int cp) {
        return CharPredicate$_CC.$private$lambda$or$31(this.f$0, this.f$1, cp);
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
