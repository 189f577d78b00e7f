package app.cloud

import f.a.d_2
import f.a.e_2
import f.a.f_2

object ObservableTransformer : f_2<Any, Any> {
    // subscribe on the io scheduler, observe on the main thread
    override fun a(upstream: d_2<Any>): e_2<Any> {
        val subscribed = upstream.f(f.a.n.a.a_4)
        val mainScheduler = f.a.j.a.a.a()
        val bufferSize = f.a.b.a
        f.a.m.b.b.a(mainScheduler, "scheduler is null")
        f.a.m.b.b.b(bufferSize, "bufferSize")
        return f.a.m.e.b.f_2(subscribed, mainScheduler, false, bufferSize)
    }
}
