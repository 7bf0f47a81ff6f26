package components

interface ComponentListener {
    fun createComponent(paymentRequest: ComponentContainer): Any
}
