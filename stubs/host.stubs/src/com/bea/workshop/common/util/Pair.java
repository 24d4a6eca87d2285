// Stand-in for the host IDE's Pair: two values.
package com.bea.workshop.common.util;

public class Pair<A, B>
{
    private final A _first;
    private final B _second;

    public Pair( A first, B second )
    {
        _first = first;
        _second = second;
    }

    public A getFirst()
    {
        return _first;
    }

    public B getSecond()
    {
        return _second;
    }
}
