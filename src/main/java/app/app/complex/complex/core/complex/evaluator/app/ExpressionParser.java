package app.app.complex.complex.core.complex.evaluator.app;

// Coefficient tables for 15-point Gauss-Legendre quadrature and a helper that
// integrates weigh(n, k, z).value along the straight segment from a to b.
public class ExpressionParser {

	// Non-negative nodes on [-1, 1]; the negative ones are mirrored in compute.
	public final static double[] COEFFS_A = {
			0.0, 
			0.20119409399743451, 
			0.3941513470775634, 
			0.5709721726085388, 
			0.7244177313601701, 
			0.8482065834104272, 
			0.937273392400706, 
			0.9879925180204854
	};

	// Weights matching COEFFS_A.
	public final static double[] COEFFS_B = {
			0.2025782419255613, 
			0.19843148532711158, 
			0.1861610000155622, 
			0.16626920581699392, 
			0.13957067792615432, 
			0.10715922046717194, 
			0.07036604748810812, 
			0.03075324199611727
	};
	
	public boolean ready = false;
	
	public Complex compute(int n, int k, Complex a, Complex b) {
		Complex b_a = new Complex( b.re-a.re, b.im-a.im );
		// Half the segment: maps [-1, 1] onto [a, b].
		Complex w0 = new Complex( b_a.re/2.0, b_a.im/2.0 );
		Complex wi = w0;
		
		// The midpoint of a and b is the image of node 0.
		Complex z_ = new Complex( (a.re+b.re)/2.0, (a.im+b.im)/2.0 );
		Complex[] xi = new Complex[7]; 
		Complex[] yi = new Complex[7];
		// Each positive node and its mirror share one weight, so 7 pairs plus the center give 15
		// points.
		for ( int i = 0 ; i < 7 ; i++ ) {
			xi[i] = new Complex( z_.re+COEFFS_A[i+1]*wi.re, z_.im+COEFFS_A[i+1]*wi.im );
			yi[i] = new Complex( z_.re-COEFFS_A[i+1]*wi.re, z_.im-COEFFS_A[i+1]*wi.im );
		}
		
		// The zero node is not mirrored, so it is weighted once by COEFFS_B[0].
		Complex center = weigh(n,k,z_).value;
		Complex y = new Complex( center.re*COEFFS_B[0], center.im*COEFFS_B[0] );
		for ( int i = 0 ; i < 7 ; i++ ) {
			xi[i] = weigh( n, k, xi[i] ).value;
			yi[i] = weigh( n, k, yi[i] ).value;
			Complex term = new Complex( (xi[i].re+yi[i].re)*COEFFS_B[i+1], (xi[i].im+yi[i].im)*COEFFS_B[i+1] );
			y = Complex.add(y, term);
		}
		
		// Scale by (b-a)/2, the length ratio of [a, b] to [-1, 1]; for example a=0, b=2 gives a
		// factor of 1.
		return Complex.multiply(y, w0 );
	}
	
}
